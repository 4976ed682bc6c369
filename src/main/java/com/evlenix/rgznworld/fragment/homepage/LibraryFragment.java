/*
 * Reuses ScienceFragment, with getType returning "tushuguan".
 */
package com.evlenix.rgznworld.fragment.homepage;

/*
  主页面图书馆
 */
public class LibraryFragment extends ScienceFragment {
    @Override
    protected String getType() {
        return "tushuguan";
    }
}
