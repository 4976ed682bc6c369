package com.evlenix.rgznworld.fragment;

import android.app.Fragment;
import android.os.Bundle;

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

	public static Fragment newInstance(String tag) {

		Fragment mainFragment = null;

		if(tag.equals("home_page")) {
			mainFragment = new HomePageFragment();

		} else if (tag.equals("publish_page")) {
			mainFragment = new PublishFragment();

		} else if (tag.equals("collection_page")) {
			mainFragment = new CollectionFragment();

		} else if (tag.equals("personalcenter_page")) {
			mainFragment = new PersonalCenterFragment();

		} else if (tag.equals("home_recommend")) {
			mainFragment = new RecommendFragment();

		} else if (tag.equals("home_science")) {
			mainFragment = new ScienceFragment();

		} else if (tag.equals("home_library")) {
			mainFragment = new LibraryFragment();

		} else if (tag.equals("home_apocalypto")) {
			mainFragment = new ApocalpptoFragment();

		} else if (tag.equals("home_ai")) {
			mainFragment = new AiFragment();

		}

		return mainFragment;
	}
}
