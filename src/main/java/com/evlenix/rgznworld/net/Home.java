/*
 * Retrofit service fetching one page of a board's list by type, parsed into NewsList.
 */
package com.evlenix.rgznworld.net;

import com.evlenix.rgznworld.bean.NewsList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/*
分页查询对象
 */

public interface Home {
    @GET("http://bbs.forum.example/api/app/index.php?module=forumdisplay&type={}&page={}")
    Observable<NewsList> getNews(@Query("type") String type, @Query("page") int page);
}
