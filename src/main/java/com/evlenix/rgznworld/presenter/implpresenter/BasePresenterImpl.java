/*
 * Collects a presenter's Rx subscriptions in one CompositeSubscription, created on the first add,
 * so a single unsubscrible call cancels them all.
 */
package com.evlenix.rgznworld.presenter.implpresenter;

import com.evlenix.rgznworld.presenter.Basepresenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the presenter's requests so that unsubscrible can cancel them.
 */
public class BasePresenterImpl implements Basepresenter {
    private CompositeSubscription compositeSubscription;

    protected void addSubscription(Subscription subscription) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    @Override
    public void unsubscrible() {
        // After CompositeSubscription.unsubscribe, anything later added to it is unsubscribed at
        // once, so requests started after this call are cancelled immediately.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
}
