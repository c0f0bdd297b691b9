/*
 * Stand-in for MsRecorder's Recorder (com.maple.recorder, not served).
 */
package com.maple.recorder.recording;

public interface Recorder {
    void startRecording();

    void stopRecording();
}
