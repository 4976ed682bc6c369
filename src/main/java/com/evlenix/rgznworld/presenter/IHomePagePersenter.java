/*
 * Presenter contract for loading one page of a board's list by type.
 */
package com.evlenix.rgznworld.presenter;

public interface IHomePagePersenter extends Basepresenter {
    void getNewList(String type, int page);
}
