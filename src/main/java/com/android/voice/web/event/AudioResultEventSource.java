/*
 * Calls each registered listener in registration order, on whatever thread calls fireResult.
 */
package com.android.voice.web.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the texts a FunASR session recognises to its listeners. */
public class AudioResultEventSource {

    public interface AudioResultListener {
        void onResult(String text);
    }

    /**
     * Copy-on-write: fireResult walks a snapshot, so adding a listener mid-pass leaves that pass
     * unchanged.
     */
    private final List<AudioResultListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AudioResultListener listener) {
        listeners.add(listener);
    }

    public void fireResult(String text) {
        for (AudioResultListener listener : listeners) {
            listener.onResult(text);
        }
    }
}
