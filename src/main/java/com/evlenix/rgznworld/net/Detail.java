/*
 * Retrofit service fetching one page of a thread's posts by tid as a raw body.
 */
package com.evlenix.rgznworld.net;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface Detail {
    @GET("http://bbs.forum.example/api/app/index.php?module=viewthread&tid={}&page={}")
    Observable<ResponseBody> getDetailNews(@Query("tid") int tid, @Query("page") int page);
}
