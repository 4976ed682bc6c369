/*
 * Loads one page of a thread and turns its JSON into NewsDetail rows for the detail view.
 * getDetail shows progress, runs the request on the io scheduler and handles the reply on the main
 * thread. A reply is read as variables.posts, each post copied into a NewsDetail, and the list
 * handed to updateNewsListItem after progress is hidden. A failed request hides progress and
 * passes the throwable's text to showError instead. Each subscription goes to addSubscription.
 */
package com.evlenix.rgznworld.presenter.implpresenter;

import android.util.Log;

import com.evlenix.rgznworld.bean.NewsDetail;
import com.evlenix.rgznworld.net.ApiManager;
import com.evlenix.rgznworld.presenter.IDetailPersenter;
import com.evlenix.rgznworld.presenter.implview.IHomeDetailActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 具体实现
 */
public class DetailPresenterImpl extends BasePresenterImpl implements IDetailPersenter {
    IHomeDetailActivity ihomeDetailActivity;
    /**
     * Replaced by a new list on every reply, so each call to updateNewsListItem gets its own list.
     */
    private ArrayList<NewsDetail> newsDetaillist;
    public DetailPresenterImpl(IHomeDetailActivity iHomeDetailActivity) {
        this.ihomeDetailActivity=iHomeDetailActivity;
    }

    @Override
    public void getDetail(int tid,int page) {
        ihomeDetailActivity.showProgressDialog();
        Subscription subscription = ApiManager.getInstence().getDetailService()
                .getDetailNews(tid,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error no list is delivered; the view only hears showError.
                        ihomeDetailActivity.hidProgressDialog();
                        ihomeDetailActivity.showError(throwable.toString());
                        Log.e("DetailPresenterImpl", throwable.toString());

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            newsDetaillist = new ArrayList<NewsDetail>();
                            // string() reads the whole body in one go.
                            JSONObject json = new JSONObject(body.string());
                            JSONObject jsonObject = json.getJSONObject("variables");
                            JSONArray postlist = jsonObject.getJSONArray("posts");

                            for (int i = 0; i < postlist.length(); i++) {
                                    NewsDetail detail=new NewsDetail();
                                    JSONObject post = (JSONObject) postlist.opt(i);
                                    // getString throws JSONException when a post lacks any of
                                    // these keys, which ends the loop.
                                    detail.setTid(post.getString("tid"));
                                    detail.setDateline(post.getString("dateline"));
                                    detail.setMessage(post.getString("message"));
                                    detail.setUsername(post.getString("username"));
                                    detail.setDbdateline(post.getString("dbdateline"));
                                    newsDetaillist.add(detail);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ihomeDetailActivity.hidProgressDialog();
                        ihomeDetailActivity.updateNewsListItem(newsDetaillist);
                    }
                });
        // Registered with the base class alongside the view's other requests.
        addSubscription(subscription);
    }
}
