/*
 * Shows one board's news as a RecyclerView feed that loads a page at a time. onViewCreated builds
 * the presenter and adapter, wires the list and its scroll listener, then loadData asks for page
 * 1. The presenter reports back through showProgressDialog, hidProgressDialog, updateListItem and
 * showError. Scrolling down to the last item asks for the next page through loadMoreData. The
 * scroll listener, these callbacks and the error Snackbar all share currentIndex and isLoading.
 */
package com.evlenix.rgznworld.fragment.homepage;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.adapter.HomePageAdapter;
import com.evlenix.rgznworld.bean.NewsList;
import com.evlenix.rgznworld.fragment.BaseFragment;
import com.evlenix.rgznworld.presenter.implpresenter.HomePagePresenterImpl;
import com.evlenix.rgznworld.presenter.implview.IHomePageFragment;
import com.evlenix.rgznworld.view.GridItemDividerDecoration;
import com.evlenix.rgznworld.widget.WrapContentLinearLayoutManager;

/*
  主页面科学界
 */
public class ScienceFragment extends BaseFragment implements IHomePageFragment {
    private View inflate;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recycle;
    private HomePageAdapter homePageAdapter;
    private HomePagePresenterImpl homePagePresenter;
    private RecyclerView.OnScrollListener loadingMoreListener;
    /**
     * Page number of the latest request: loadData resets it to 1, loadMoreData adds one, and a
     * failed page dismissed without retry takes one back.
     */
    private int currentIndex;
    ProgressBar progress;
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        inflate = inflater.inflate(R.layout.fragment_main, container, false);
        recycle = inflate.findViewById(R.id.recycle_topnews);
        progress = inflate.findViewById(R.id.prograss);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter calls showProgressDialog synchronously and delivers results on the main
        // thread, so every callback may touch views directly.
        homePagePresenter = new HomePagePresenterImpl(this);
        homePageAdapter = new HomePageAdapter(getActivity());
        loadingMoreListener = new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newSatae) {
                super.onScrollStateChanged(recyclerView, newSatae);

            }

            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Only downward scrolls can start a load.
                if (dy > 0) {

                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisiblesItems = mLinearLayoutManager
                            .findFirstVisibleItemPosition();

                    // isLoading blocks repeat requests while one page is in flight; updateListItem
                    // clears it when a page arrives, and a failed page's Snackbar when it goes
                    // without a retry.
                    if (!isLoading) {
                        // Fires when the last item is on screen: with 5 children shown from
                        // position 15 of 20 items, 5 + 15 = 20 >= 20 loads the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isLoading = true;
                            loadMoreData();
                        }

                    }
                }
            }
        };
        //创建布线管理器，并设置给RecyclerView
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recycle.setLayoutManager(mLinearLayoutManager);
        recycle.setHasFixedSize(true);//设置RecyclerView的大小不会改变的情况下，可以提高RecyclerView性能
        //设置分隔符—分隔线
        recycle.addItemDecoration(new GridItemDividerDecoration(getActivity(), R.dimen.divider_height, R.color.divider));
        //设置动画
        recycle.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        recycle.setAdapter(homePageAdapter);
        // The listener reads mLinearLayoutManager, which is assigned above before the listener is
        // attached, so it is set by the first scroll event.
        recycle.addOnScrollListener(loadingMoreListener);
        loadData();
    }

    private void loadData() {
        if (homePageAdapter.getItemCount() > 0) {//如果已经有数据，先清空再重新加载
            homePageAdapter.clearData();
        }
        // Page 1 is what makes showProgressDialog show the full-screen bar.
        currentIndex = 1;
        homePagePresenter.getNewList(getType(), currentIndex);
    }

    private void loadMoreData() {
        // The footer is shown before the page number moves; the request then goes out for the new
        // number, for example 2 after page 1.
        homePageAdapter.loadingStart();
        currentIndex++;
        homePagePresenter.getNewList(getType(), currentIndex);
    }


    @Override
    public void updateListItem(NewsList newsList) {
        // Lets the next scroll to the bottom ask for another page.
        isLoading = false;
        progress.setVisibility(View.INVISIBLE);
        homePageAdapter.loadingfinish();
        // Rows are appended; loadData empties the adapter beforehand when restarting at page 1.
        homePageAdapter.addItems(newsList.getVariables().getNewsList());
    }

    @Override
    public void showProgressDialog() {
        // Later pages show no bar here; loadMoreData uses the adapter's loadingStart instead.
        if (currentIndex == 1) {
            progress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hidProgressDialog() {
        // Hidden without checking the page, which changes nothing on later pages where the bar was
        // never shown.
        progress.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showError(String error) {
        // The Snackbar is anchored to the list, so nothing is shown before onCreateView has run.
        if (recycle != null) {
            Snackbar.make(recycle, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT)
                    .setAction("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks again for the same currentIndex; isLoading stays set, so
                            // scrolling starts no second request meanwhile.
                            homePagePresenter.getNewList(getType(), currentIndex);
                        }
                    }).addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Without a retry, scrolling asks for the failed page again.
                            if (isLoading && event != DISMISS_EVENT_ACTION) {
                                isLoading = false;
                                // If page 3 failed, currentIndex goes from 3 to 2, and the next
                                // scroll's loadMoreData requests page 3 again.
                                currentIndex--;
                                homePageAdapter.loadingfinish();
                            }
                        }
                    }).show();
        }
    }

    /**
     * The board this feed lists; each category fragment names its own.
     */
    protected String getType() {
        // Passed unchanged as the type of every page request.
        return "kehuan";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's callbacks write to this fragment's views, so its subscriptions are
        // handed to unsubscrible as the view goes away.
        homePagePresenter.unsubscrible();
    }
}
