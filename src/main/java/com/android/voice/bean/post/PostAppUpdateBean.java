package com.android.voice.bean.post;

/**
 * Request body of the version check.
 */
public class PostAppUpdateBean {

    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
