package com.android.voice.bean;

/**
 * One element of the reply of the GPT splice call (model/gpt/answer/current as a list).
 * None of its keys is read in the commit.
 */
public class PutInOrderBean {
}
