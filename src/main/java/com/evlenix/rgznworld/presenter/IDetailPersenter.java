/*
 * Presenter contract for loading one page of a thread's posts by tid.
 */
package com.evlenix.rgznworld.presenter;

public interface IDetailPersenter extends Basepresenter{
    void getDetail(int tid,int page);
}
