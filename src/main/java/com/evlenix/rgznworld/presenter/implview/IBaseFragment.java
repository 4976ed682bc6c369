/*
 * Progress and error callbacks shared by the list and detail views.
 */
package com.evlenix.rgznworld.presenter.implview;

/**
 * 把一些常用方法封装成接口
 */

public interface IBaseFragment {
    void showProgressDialog();
    void hidProgressDialog();
    void showError(String error);
}
