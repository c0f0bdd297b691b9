package com.android.voice.bean;

/**
 * Reply of model/gpt/answer/current; its request is post.PostAnswerCurrentBean. None of
 * its keys is read in the commit.
 */
public class NewAnswerCurrentBean {
}
