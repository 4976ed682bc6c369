/*
 * Base for every screen here. onCreate keeps this instance in the static activity field, adds it
 * to the application's activity collection, drops the title bar and runs the empty init hooks.
 * onResume and onPause report to the Umeng analytics agent and set or clear the static field, and
 * onDestroy takes the activity out of the collection again.
 */
package com.evlenix.rgznworld.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.evlenix.rgznworld.application.RgznWorldApplication;
import com.evlenix.rgznworld.utils.LogUtils;
import com.evlenix.rgznworld.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 继承自Activity的基类
 */
public class BaseActivity extends Activity {
    public static BaseActivity activity;
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取上下文
        activity = this;
        //将Activity顺序放进集合
        ((RgznWorldApplication) UIUtils.getApplicaiton()).addActivity(this);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题提示
        LogUtils.e("hmz", TAG);
        init();
    }

    private void init() {
        initData();
        initEvent();
    }

    //初始化事件
    private void initEvent() {
    }

    //初始化数据
    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cleared on pause, so the static field is null between screens and otherwise holds the
        // resumed or just-created activity.
        activity = null;
    }

    //从集合中移除Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((RgznWorldApplication) UIUtils.getApplicaiton()).removeActivity(this);
    }
}
