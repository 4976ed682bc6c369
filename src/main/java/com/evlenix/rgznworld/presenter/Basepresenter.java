/*
 * Common presenter contract; ScienceFragment calls unsubscrible from onDestroyView.
 */
package com.evlenix.rgznworld.presenter;

public interface Basepresenter {
    void unsubscrible();
}
