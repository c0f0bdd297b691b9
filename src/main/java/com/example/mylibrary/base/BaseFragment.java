/*
 * The fragment counterpart of BaseActivity. onAttach keeps the context and host activity, and
 * onCreateView inflates the layout. It then builds and wires presenter and model through
 * BaseActivity.newTypeArgument and calls initUI, then initData; onDestroy releases the presenter.
 */
package com.example.mylibrary.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.mylibrary.utils.ToastUtils;

public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment {
    protected P mPresenter;
    protected M mModel;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mPresenter = BaseActivity.newTypeArgument(getClass(), BaseFragment.class, 0);
        mModel = BaseActivity.newTypeArgument(getClass(), BaseFragment.class, 1);
        if (mPresenter != null) {
            // The subclass must implement BaseView for this cast to succeed.
            mPresenter.setVM((BaseView) this, mModel);
        }
        initUI(view, savedInstanceState);
        initData();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initUI(View view, Bundle savedInstanceState);

    /**
     * An empty hook that subclasses may override; it runs after initUI, before the view is
     * returned.
     */
    public void initData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
