package com.android.voice.bean;

/**
 * Reply of the audio upload calls (audio/audioCount/upload/time and /chunk). None of its keys
 * is read in the commit.
 */
public class AudioUploadBean {
}
