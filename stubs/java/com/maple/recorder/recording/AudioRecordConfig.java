/*
 * Stand-in for MsRecorder's AudioRecordConfig (com.maple.recorder, not served): the microphone
 * settings of a recording. Mono 16-bit PCM at 16 kHz, the rate ULameManager and the realtime
 * recognition service take.
 */
package com.maple.recorder.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioRecordConfig {
    final int audioSource = MediaRecorder.AudioSource.MIC;
    final int sampleRateInHz = 16000;
    final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
}
