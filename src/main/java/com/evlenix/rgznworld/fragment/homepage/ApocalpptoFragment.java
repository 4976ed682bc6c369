/*
 * Reuses ScienceFragment, with getType returning "qishilu".
 */
package com.evlenix.rgznworld.fragment.homepage;

/*
  主页面艺术
 */
public class ApocalpptoFragment extends ScienceFragment {
    @Override
    protected String getType() {
        return "qishilu";
    }
}
