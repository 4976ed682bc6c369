/*
 * Maps a tag string from Constant to a freshly built fragment, so callers have one place to get
 * the page for a tab or home-page section. Each call creates a new instance, so nothing is shared
 * between calls.
 */
package com.evlenix.rgznworld.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.evlenix.rgznworld.application.Constant;
import com.evlenix.rgznworld.fragment.homepage.AiFragment;
import com.evlenix.rgznworld.fragment.homepage.ApocalpptoFragment;
import com.evlenix.rgznworld.fragment.homepage.LibraryFragment;
import com.evlenix.rgznworld.fragment.homepage.RecommendFragment;
import com.evlenix.rgznworld.fragment.homepage.ScienceFragment;

public class BaseFragment extends Fragment {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Compares tag against each Constant value in turn and returns the first match. A tag that
	 * matches none yields null, which callers must handle. A null tag throws NullPointerException
	 * at the first equals call.
	 */
	public static Fragment newInstance(String tag) {

		Fragment mainFragment = null;

		if(tag.equals(Constant.TAG_HOMEPAGE)) {
			mainFragment = new HomePageFragment();

		} else if (tag.equals(Constant.TAG_PUBLISH)) {
			mainFragment = new PublishFragment();

		} else if (tag.equals(Constant.TAG_COLLECTION)) {
			mainFragment = new CollectionFragment();

		} else if (tag.equals(Constant.TAG_PERSONALCENTER)) {
			mainFragment = new PersonalCenterFragment();

		} else if (tag.equals(Constant.TAG_RECOMMENT)) {
			mainFragment = new RecommendFragment();

		} else if (tag.equals(Constant.TAG_SCIENCE)) {
			mainFragment = new ScienceFragment();

		} else if (tag.equals(Constant.TAG_LIBRARY)) {
			mainFragment = new LibraryFragment();

		} else if (tag.equals(Constant.TAG_APOCALPPTO)) {
			mainFragment = new ApocalpptoFragment();

		} else if (tag.equals(Constant.TAG_AI)) {
			mainFragment = new AiFragment();

		}

		return mainFragment;
	}
}
