package com.example.mylibrary.base;

/**
 * The reply envelope of every server call: status 200 is success; the audio service puts its
 * payload in result, the user service in data.
 */
public class BaseResponse<T> {
    private int status;
    private String msg;
    private T result;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
