package com.example.mylibrary.base;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {
    protected M mModel;
    protected V mView;
    protected CompositeSubscription mRxManager = new CompositeSubscription();

    /** Called by BaseActivity and BaseFragment before any request of this presenter. */
    public void setVM(V view, M model) {
        this.mView = view;
        this.mModel = model;
        onStart();
    }

    public abstract void onStart();

    /** Releases the requests still running when the view goes away. */
    public void onDestroy() {
        mRxManager.clear();
    }
}
