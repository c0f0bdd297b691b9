package cos.mos.recorder.decode;

import android.media.AudioFormat;

/**
 * The PCM sample formats the recorder can take, with their frame size in bytes (mono).
 */
public enum PCMFormat {
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
