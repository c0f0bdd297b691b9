package com.android.voice.bean;

/**
 * One element of the reply of the GPT splice call (model/gpt/answer/current as a list): a
 * tidied paragraph, its speaker and its start and end in milliseconds. The keys are those of
 * RecordBean.DataDTO, which the play screen reads it as.
 */
public class PutInOrderBean {

    private String role;
    private String name;
    private String text;
    private Integer bg;
    private Integer ed;
}
