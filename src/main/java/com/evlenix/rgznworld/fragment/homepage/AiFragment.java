/*
 * Reuses ScienceFragment, with getType returning "shenghuo".
 */
package com.evlenix.rgznworld.fragment.homepage;

/*
  主页面ai
 */
public class AiFragment extends ScienceFragment {
    @Override
    protected String getType() {
        return "shenghuo";
    }
}
