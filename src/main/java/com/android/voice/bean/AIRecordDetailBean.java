package com.android.voice.bean;

/**
 * Reply of audio/audioRoleCount/result/audioKing. Only its type is used: the play screen
 * receives it whole and the commit reads none of its keys.
 */
public class AIRecordDetailBean {
}
