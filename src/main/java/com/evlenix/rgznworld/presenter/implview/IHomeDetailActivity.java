/*
 * View contract receiving one thread page's parsed posts from DetailPresenterImpl.
 */
package com.evlenix.rgznworld.presenter.implview;

import com.evlenix.rgznworld.bean.NewsDetail;

import java.util.ArrayList;

public interface IHomeDetailActivity extends IBaseFragment{

    void   updateNewsListItem(ArrayList<NewsDetail> newsDetaillist);
}
