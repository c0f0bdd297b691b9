/*
 * Stand-in for MsRecorder's AudioChunk (com.maple.recorder, not served): one buffer of PCM bytes
 * read from the microphone.
 */
package com.maple.recorder.recording;

public class AudioChunk {
    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
