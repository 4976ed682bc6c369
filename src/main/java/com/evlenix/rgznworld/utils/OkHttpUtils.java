/*
 * Wraps one shared OkHttpClient. get and post build a request, enqueue runs it on OkHttp's
 * threads, and the result is handed back on the main thread through a Handler on the main looper.
 * A success delivers the whole body as a string, and both a failed call and a failed body read
 * reach onFailure.
 */
package com.evlenix.rgznworld.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp的简单封装：请求在后台执行，回调在主线程执行
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    /**
     * 表单参数
     */
    public static class Param {
        String name;
        String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static void get(String url, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    /**
     * Parameters are form-encoded in list order, and duplicate names are sent as repeated fields.
     * A null list throws NullPointerException before any request is made.
     */
    public static void post(String url, ResultCallback<String> callback, List<Param> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Param param : params) {
            body.add(param.name, param.value);
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static void enqueue(Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the body to the end and closes it, so it is done here on the
                    // background thread rather than inside the posted runnable.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can fail after the headers arrive; routing that through
                    // onFailure keeps callers to one failure path, which also runs on the main
                    // thread.
                    onFailure(call, e);
                }
            }
        });
    }
}
