/*
 * Keeps one lazily created ApiManager that owns a Retrofit instance with Gson conversion and
 * RxJava call adapters. It hands out the Home and Detail services, each created on its first
 * request and reused after that.
 */
package com.evlenix.rgznworld.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理：Home与Detail的全地址写在各自的注解里
 */
public class ApiManager {
    private static ApiManager apiManager;
    /**
     * Retrofit resolves relative paths against this base, which must end in "/"; a full address in
     * an annotation overrides it.
     */
    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://bbs.forum.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    private Home homeService;
    private Detail detailService;

    /**
     * Creating the instance is synchronized, so concurrent first calls still share one ApiManager.
     */
    public static synchronized ApiManager getInstence() {
        if (apiManager == null) {
            apiManager = new ApiManager();
        }
        return apiManager;
    }

    public Home getHomeService() {
        if (homeService == null) {
            homeService = retrofit.create(Home.class);
        }
        return homeService;
    }

    public Detail getDetailService() {
        if (detailService == null) {
            detailService = retrofit.create(Detail.class);
        }
        return detailService;
    }
}
