/*
 * Gives code that has no Context of its own the application context, through
 * RgznWorldApplication's static accessor.
 */
package com.evlenix.rgznworld.utils;

import android.content.Context;

import com.evlenix.rgznworld.application.RgznWorldApplication;

/**
 * 界面相关的工具类
 */
public class UIUtils {
    /**
     * Returns the RgznWorldApplication instance, null before its onCreate has run.
     */
    public static Context getApplicaiton() {
        return RgznWorldApplication.getApplication();
    }
}
