/*
 * View contract receiving each board page that HomePagePresenterImpl loads.
 */
package com.evlenix.rgznworld.presenter.implview;

import com.evlenix.rgznworld.bean.NewsList;

public interface IHomePageFragment extends IBaseFragment{
    void updateListItem(NewsList newsList);

}
