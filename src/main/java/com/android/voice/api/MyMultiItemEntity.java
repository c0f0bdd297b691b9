/*
 * Adds a sort string to the adapter library's MultiItemEntity, so each list item can report both
 * its item type and a sort value.
 */
package com.android.voice.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface MyMultiItemEntity extends MultiItemEntity {

    String getSort();
}
