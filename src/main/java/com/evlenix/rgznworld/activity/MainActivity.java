/*
 * Hosts the app's four main screens behind a bottom navigation bar, showing one fragment at a time
 * in the layFrame container. initView builds the bar and the search entry, initEvent routes tab
 * selections into setSelection, and setSelection hides every fragment already created before
 * showing or adding the chosen one. The four fragment fields are shared between setSelection and
 * hideFragment, and a null field means that fragment has not been added yet. On recreation,
 * onCreate first re-reads the fragments by their tags so that existing ones are shown rather than
 * added a second time.
 */
package com.evlenix.rgznworld.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.application.Constant;
import com.evlenix.rgznworld.fragment.BaseFragment;
import com.evlenix.rgznworld.fragment.CollectionFragment;
import com.evlenix.rgznworld.fragment.HomePageFragment;
import com.evlenix.rgznworld.fragment.PersonalCenterFragment;
import com.evlenix.rgznworld.fragment.PublishFragment;
import com.zzhoujay.richtext.RichText;

public class MainActivity extends BaseActivity {

    private TextView et_search;
    private RelativeLayout rl_main;
    /**
     * footer
     */

    private BottomNavigationBar bottom_bar;
    /**
     * Each fragment field stays null until its tab is first opened or until onCreate finds a
     * restored instance by tag; setSelection uses null to decide between add and show.
     */
    private HomePageFragment homePageFragment;
    private PublishFragment publishFragment;
    private CollectionFragment collectionFragment;
    private PersonalCenterFragment personalCenterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // initView must run before initEvent, because bottom_bar is assigned in initView and
        // initEvent attaches the listener to it.
        initView();

        initEvent();

        // 重建时取回系统恢复的Fragment，不再重复添加
        homePageFragment = (HomePageFragment) getFragmentManager().findFragmentByTag(Constant.TAG_HOMEPAGE);
        publishFragment = (PublishFragment) getFragmentManager().findFragmentByTag(Constant.TAG_PUBLISH);
        collectionFragment = (CollectionFragment) getFragmentManager().findFragmentByTag(Constant.TAG_COLLECTION);
        personalCenterFragment = (PersonalCenterFragment) getFragmentManager().findFragmentByTag(Constant.TAG_PERSONALCENTER);

        // Shows the home tab directly so the content matches setFirstSelectedPosition(0); the tab
        // listener is only attached after the bar was initialised.
        setSelection(0);
    }

    /**
     * Hides every existing fragment, then adds or shows the one for the position in the same
     * transaction, so exactly one is visible. For example, opening tab 2 for the first time with
     * home already created hides home and adds a new CollectionFragment under TAG_COLLECTION.
     */
    private void setSelection(int position) {

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // 将所有的Fragment都置为隐藏状态，对用于对Fragment执行操作的事务

        hideFragment(fragmentTransaction);
        switch (position) {
            case 0:
                //判断Fragment是否被实例化过
                if (homePageFragment == null) {
                    homePageFragment = (HomePageFragment) BaseFragment
                            .newInstance(Constant.TAG_HOMEPAGE);
                    // 如果未创建，就添加一个fragment
                    fragmentTransaction.add(R.id.layFrame, homePageFragment, Constant.TAG_HOMEPAGE);
                } else {
                    // 如果已经创建了，就直接让他显示
                    fragmentTransaction.show(homePageFragment);

                }
                // The rl_main header (holding the search field) is visible only on the home tab;
                // every other case sets it to GONE.
                rl_main.setVisibility(View.VISIBLE);

                break;

            case 1:
                if (publishFragment == null) {
                    publishFragment = (PublishFragment) BaseFragment
                            .newInstance(Constant.TAG_PUBLISH);
                    fragmentTransaction.add(R.id.layFrame, publishFragment, Constant.TAG_PUBLISH);
                } else {
                    fragmentTransaction.show(publishFragment);

                }
                rl_main.setVisibility(View.GONE);
                break;

            case 2:
                if (collectionFragment == null) {
                    collectionFragment = (CollectionFragment) BaseFragment
                            .newInstance(Constant.TAG_COLLECTION);
                    fragmentTransaction.add(R.id.layFrame, collectionFragment, Constant.TAG_COLLECTION);
                } else {
                    fragmentTransaction.show(collectionFragment);
                }
                rl_main.setVisibility(View.GONE);
                break;

            case 3:
                if (personalCenterFragment == null) {
                    personalCenterFragment = (PersonalCenterFragment) BaseFragment
                            .newInstance(Constant.TAG_PERSONALCENTER);
                    fragmentTransaction.add(R.id.layFrame, personalCenterFragment, Constant.TAG_PERSONALCENTER);
                } else {
                    fragmentTransaction
                            .show(personalCenterFragment);
                }
                rl_main.setVisibility(View.GONE);
                break;

            // An unknown position only hides everything, which leaves the frame empty.
            default:
                break;
        }
        // Commits even after state has been saved, in which case this change may be lost; the tags
        // let onCreate find whatever fragments were restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only onTabSelected acts, so tapping the tab that is already selected changes nothing.
     */
    private void initEvent() {
        bottom_bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * Skips null fields, so fragments that were never created are not touched; the hide order has
     * no effect.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {

        if (homePageFragment != null) {
            fragmentTransaction.hide(homePageFragment);
        }
        if (personalCenterFragment != null) {
            fragmentTransaction.hide(personalCenterFragment);
        }

        if (collectionFragment != null) {
            fragmentTransaction.hide(collectionFragment);
        }

        if (publishFragment != null) {
            fragmentTransaction.hide(publishFragment);
        }

    }


    private void initView() {

        rl_main = findViewById(R.id.rl_main);
        // Tapping the search field opens SearchActivity instead of accepting typing here.
        et_search = findViewById(R.id.et_search);

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        bottom_bar = findViewById(R.id.bottom_bar);

        bottom_bar.setMode(1);
        bottom_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        bottom_bar.setActiveColor(R.color.blue)
                .setInActiveColor("#ECECEC")
                .setBarBackgroundColor("#FFFFFF");

        // The order in which items are added sets the tab positions 0 to 3, which must match the
        // cases in setSelection.
        bottom_bar.addItem(new BottomNavigationItem(R.drawable.shouye, getString(R.string.home_page)))
                .addItem(new BottomNavigationItem(R.drawable.fabu, getString(R.string.publish)))
                .addItem(new BottomNavigationItem(R.drawable.shoucang, getString(R.string.collection)))
                .addItem(new BottomNavigationItem(R.drawable.zhongxin, getString(R.string.personal_center)))
                .setFirstSelectedPosition(0)
                .initialise();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases RichText's shared resources when this host activity is destroyed.
        RichText.recycle();
    }

    /**
     *  加载更多的接口
     */
    public interface LoadingMore{
        /**开始加载*/
        void loadingStart();
        /**加载完成*/
        void loadingfinish();
    }
}
