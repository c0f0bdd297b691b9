/*
 * Stand-in for MsRecorder's PullTransport (com.maple.recorder, not served): how the chunks a
 * recorder pulls from the microphone are handed on.
 */
package com.maple.recorder.recording;

public interface PullTransport {

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        OnAudioChunkPulledListener listener;

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
