package com.android.voice.bean;

/**
 * Reply of model/gpt/answer/current; its request is post.PostAnswerCurrentBean. answer is the
 * model's answer text.
 */
public class NewAnswerCurrentBean {

    private String answer;

    public String getAnswer() {
        return answer;
    }
}
