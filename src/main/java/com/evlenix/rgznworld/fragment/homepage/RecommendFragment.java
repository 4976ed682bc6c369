/*
 * Reuses ScienceFragment, with getType returning "newest".
 */
package com.evlenix.rgznworld.fragment.homepage;

/*
  主页面最新
 */
public class RecommendFragment extends ScienceFragment {
    @Override
    protected String getType() {
        return "newest";
    }
}
