/*
 * An empty marker bounding the model type of BasePresenter, BaseActivity and BaseFragment.
 */
package com.example.mylibrary.base;

public interface BaseModel {
}
