/*
 * Base of the MVP screens. onCreate registers the activity with AppManager, sets the layout, and
 * builds presenter and model from the subclass's type arguments. It then wires them and calls
 * initView; onDestroy releases the presenter and unregisters. BaseFragment reuses newTypeArgument.
 */
package com.example.mylibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.mylibrary.AppManager;
import com.example.mylibrary.utils.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends SimpleBaseActivity {
    protected P mPresenter;
    protected M mModel;
    protected Context mContext;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // Each type argument needs an accessible no-argument constructor, or an
        // IllegalStateException follows; a subclass of raw BaseActivity gets null for both.
        mPresenter = newTypeArgument(getClass(), BaseActivity.class, 0);
        mModel = newTypeArgument(getClass(), BaseActivity.class, 1);
        if (mPresenter != null) {
            mPresenter.setVM((BaseView) this, mModel);
        }
        // Runs last, so mPresenter and mModel are already set inside initView.
        initView(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Creates the index-th type argument that cls gives base, or null where cls extends the raw
     * type.
     */
    @SuppressWarnings("unchecked")
    static <T> T newTypeArgument(Class<?> cls, Class<?> base, int index) {
        // Climbs to base's direct subclass, whose generic superclass names the type arguments.
        while (cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            // The argument must be a plain class; a type variable or parameterized type fails this
            // cast.
            return (T) ((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[index]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
