/*
 * Stand-in for MsRecorder (com.maple.recorder, not served): records the microphone through
 * android.media.AudioRecord on a thread of its own, writes a WAV file and hands each chunk read,
 * as read, to the transport's listener on that thread.
 */
package com.maple.recorder.recording;

import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MsRecorder {

    public static Recorder pcm(File file, AudioRecordConfig config, PullTransport pullTransport) {
        return new WavRecorder(file, config, ((PullTransport.Default) pullTransport).listener);
    }

    private static class WavRecorder implements Recorder, Runnable {
        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport.OnAudioChunkPulledListener listener;
        private volatile boolean pulling;
        private Thread thread;

        WavRecorder(File file, AudioRecordConfig config, PullTransport.OnAudioChunkPulledListener listener) {
            this.file = file;
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void startRecording() {
            pulling = true;
            thread = new Thread(this, "MsRecorder");
            thread.start();
        }

        @Override
        public void stopRecording() {
            pulling = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            int size = AudioRecord.getMinBufferSize(config.sampleRateInHz, config.channelConfig, config.audioFormat);
            AudioRecord record = new AudioRecord(config.audioSource, config.sampleRateInHz, config.channelConfig,
                    config.audioFormat, size);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(header(0));
                byte[] buffer = new byte[size];
                record.startRecording();
                while (pulling) {
                    int count = record.read(buffer, 0, size);
                    if (count > 0) {
                        out.write(buffer, 0, count);
                        if (listener != null) {
                            listener.onAudioChunkPulled(new AudioChunk(Arrays.copyOf(buffer, count)));
                        }
                    }
                }
                out.seek(0);
                out.write(header((int) out.length() - 44));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                record.stop();
                record.release();
            }
        }

        /** The 44-byte RIFF/WAVE header of mono 16-bit PCM holding dataSize bytes. */
        private byte[] header(int dataSize) {
            int rate = config.sampleRateInHz;
            return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                    .put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(dataSize).array();
        }
    }
}
