/*
 * Part of the stand-in backend (see StandInServer): a plain stand-in for speech recognition.
 * No recogniser can be had here, so it works on the samples for real: it reads WAV or raw 16-bit
 * PCM, splits the audio at silences by frame energy, labels each segment's speaker by a simple
 * feature (zero-crossing rate, a pitch proxy), and its text states what was found.
 */
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Audio {
    private static final int FRAME_MS = 20;
    private static final int MAX_GAP_MS = 300;
    private static final int MIN_SEGMENT_MS = 200;

    /** 16-bit mono samples and their rate. */
    public final short[] samples;
    public final int sampleRate;

    public Audio(short[] samples, int sampleRate) {
        this.samples = samples;
        this.sampleRate = sampleRate;
    }

    /** A speech segment: times in ms, speaker from 1. */
    public static class Segment {
        public final int index;
        public final long bg;
        public final long ed;
        public final int speaker;

        Segment(int index, long bg, long ed, int speaker) {
            this.index = index;
            this.bg = bg;
            this.ed = ed;
            this.speaker = speaker;
        }

        /** What the stand-in says it heard: the segment's number, times and speaker. */
        public String text() {
            return String.format(Locale.ROOT, "第%d段 %.1f-%.1f秒 说话人%d", index, bg / 1000.0, ed / 1000.0, speaker);
        }
    }

    /**
     * Reads a RIFF/WAVE file (16-bit PCM, the first channel is kept), or raw 16-bit little-endian
     * mono PCM at defaultRate when there is no RIFF header.
     */
    public static Audio read(byte[] data, int defaultRate) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int rate = defaultRate;
        int channels = 1;
        int start = 0;
        int length = data.length;
        if (data.length >= 12 && new String(data, 0, 4).equals("RIFF") && new String(data, 8, 4).equals("WAVE")) {
            int pos = 12;
            while (pos + 8 <= data.length) {
                String id = new String(data, pos, 4);
                int size = buf.getInt(pos + 4);
                if (id.equals("fmt ")) {
                    channels = buf.getShort(pos + 10);
                    rate = buf.getInt(pos + 12);
                } else if (id.equals("data")) {
                    start = pos + 8;
                    length = Math.min(size, data.length - start);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
        }
        short[] samples = new short[length / 2 / channels];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = buf.getShort(start + i * 2 * channels);
        }
        return new Audio(samples, rate);
    }

    public long durationMs() {
        return samples.length * 1000L / sampleRate;
    }

    /** Speech segments, split where the energy stays low for longer than MAX_GAP_MS. */
    public List<Segment> segments() {
        int frame = sampleRate * FRAME_MS / 1000;
        int frames = samples.length / frame;
        double[] energy = new double[frames];
        double[] zcr = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            int crossings = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) {
                sum += (double) samples[i] * samples[i];
                if (i > f * frame && (samples[i] >= 0) != (samples[i - 1] >= 0)) {
                    crossings++;
                }
            }
            energy[f] = Math.sqrt(sum / frame);
            zcr[f] = crossings / (double) frame;
        }
        double[] sorted = energy.clone();
        Arrays.sort(sorted);
        double floor = frames == 0 ? 0 : sorted[frames / 10];
        double threshold = Math.max(floor * 3, 300);
        List<int[]> runs = new ArrayList<>();
        int gapFrames = MAX_GAP_MS / FRAME_MS;
        for (int f = 0; f < frames; f++) {
            if (energy[f] <= threshold) {
                continue;
            }
            int[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
            if (last != null && f - last[1] <= gapFrames) {
                last[1] = f + 1;
            } else {
                runs.add(new int[]{f, f + 1});
            }
        }
        runs.removeIf(r -> (r[1] - r[0]) * FRAME_MS < MIN_SEGMENT_MS);
        double[] feature = new double[runs.size()];
        double low = Double.MAX_VALUE;
        double high = 0;
        for (int s = 0; s < runs.size(); s++) {
            double sum = 0;
            for (int f = runs.get(s)[0]; f < runs.get(s)[1]; f++) {
                sum += zcr[f];
            }
            feature[s] = sum / (runs.get(s)[1] - runs.get(s)[0]);
            low = Math.min(low, feature[s]);
            high = Math.max(high, feature[s]);
        }
        // Two speakers only when the segments' pitch proxies differ clearly.
        boolean two = high > low * 1.5;
        List<Segment> segments = new ArrayList<>();
        for (int s = 0; s < runs.size(); s++) {
            int speaker = two && feature[s] > (low + high) / 2 ? 2 : 1;
            segments.add(new Segment(s + 1, (long) runs.get(s)[0] * FRAME_MS, (long) runs.get(s)[1] * FRAME_MS, speaker));
        }
        return segments;
    }
}
