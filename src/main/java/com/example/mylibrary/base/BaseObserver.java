package com.example.mylibrary.base;

import android.util.Log;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Splits a server reply into onSuccess (status 200) and onServerError (any other status, or a
 * failed request). Its fields stay private: the anonymous subclasses read their presenter's.
 */
public abstract class BaseObserver<T> extends Subscriber<T> {
    private final BaseView view;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onNext(T t) {
        BaseResponse<?> response = (BaseResponse<?>) t;
        if (response.getStatus() == 200) {
            onSuccess(t);
        } else {
            onServerError(response.getMsg(), response.getStatus());
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "request failed for " + view, e);
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        onServerError(e.getMessage(), code);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onSuccess(T t);

    public abstract void onServerError(String message, int code);
}
