/*
 * Loads one page of a board for the list view. getNewList first calls showProgressDialog, then
 * fetches the page on the io scheduler and handles the reply on the main thread. A page hides
 * progress and goes to updateListItem; an error hides progress and sends the throwable's text to
 * showError. Each subscription is registered through addSubscription.
 */
package com.evlenix.rgznworld.presenter.implpresenter;

import com.evlenix.rgznworld.bean.NewsList;
import com.evlenix.rgznworld.net.ApiManager;
import com.evlenix.rgznworld.presenter.IHomePagePersenter;
import com.evlenix.rgznworld.presenter.implview.IHomePageFragment;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePagePresenterImpl extends BasePresenterImpl  implements IHomePagePersenter  {
    IHomePageFragment hiHomePageFragment;
    public HomePagePresenterImpl(IHomePageFragment iHomePageFragment) {
       this.hiHomePageFragment=iHomePageFragment;
    }


    @Override
    public void getNewList(String type, int page) {
        // Runs synchronously before the request, so the view already holds the page number it
        // asked for; ScienceFragment reads it here.
        hiHomePageFragment.showProgressDialog();
        Subscription subscription = ApiManager.getInstence().getHomeService().getNews(type,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hiHomePageFragment.hidProgressDialog();
                        hiHomePageFragment.showError(throwable.toString());
                    }

                    @Override
                    public void onNext(NewsList newsList) {
                        // Progress is hidden before the rows arrive.
                        hiHomePageFragment.hidProgressDialog();
                        hiHomePageFragment.updateListItem(newsList);
                    }
                });
        addSubscription(subscription);
    }
}
