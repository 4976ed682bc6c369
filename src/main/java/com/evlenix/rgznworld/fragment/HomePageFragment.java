/*
 * Builds the home screen: a scrollable tab strip with one tab per category and, below it, one
 * child fragment per category sharing a single frame. TAGS and TITLES are parallel arrays, so
 * index i gives both a tab's text and its fragment's tag, and fragments caches the child at the
 * same index. Tab selection and view creation both go through setSelection, which creates a
 * category's fragment on its first visit and afterwards only hides and shows.
 */
package com.evlenix.rgznworld.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.application.Constant;

/**
 * 首页：五个类别的标签，每个标签显示一个版块的帖子
 */
public class HomePageFragment extends BaseFragment {

    /**
     * The tab position is used directly as an index into these arrays and into fragments, so TAGS
     * and TITLES must keep the same length and order.
     */
    private static final String[] TAGS = {Constant.TAG_RECOMMENT, Constant.TAG_SCIENCE,
            Constant.TAG_LIBRARY, Constant.TAG_APOCALPPTO, Constant.TAG_AI};
    private static final int[] TITLES = {R.string.home_recommend, R.string.home_science,
            R.string.home_library, R.string.home_apocalypto, R.string.home_ai};

    private Fragment[] fragments = new Fragment[TAGS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.homepage_fragment, container, false);
        TabLayout home_tab = inflate.findViewById(R.id.home_tab);
        home_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int title : TITLES) {
            home_tab.addTab(home_tab.newTab().setText(getString(title)));
        }
        home_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 重建时取回恢复的类别，不再重复添加
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = getChildFragmentManager().findFragmentByTag(TAGS[i]);
        }
        // The listener is attached after the tabs are added, so the first tab's initial selection
        // never reaches it; this call shows category 0 to match the strip.
        setSelection(0);
    }

    //隐藏其他类别，显示选中的类别，未创建的先创建
    private void setSelection(int position) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        // Only a first visit adds a fragment, and it is added under its tag so that onViewCreated
        // can find it again after recreation.
        if (fragments[position] == null) {
            fragments[position] = BaseFragment.newInstance(TAGS[position]);
            fragmentTransaction.add(R.id.home_frame, fragments[position], TAGS[position]);
        } else {
            fragmentTransaction.show(fragments[position]);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved; if
        // the host is then restored, this change is lost.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
