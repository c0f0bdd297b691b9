/*
 * Lazily builds one shared manager and a static MP3 output buffer sized from the platform's
 * minimum 16 kHz mono recording buffer, then drives the native encoder through them. Callers call
 * init, pass PCM byte blocks to encodeSize, use the returned size with getMp3Buffer, call
 * flushSize, then close. Close drops the buffer, so the next getInstance builds a new instance and
 * buffer.
 */
package cos.mos.recorder.decode;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class ULameManager {
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    private static final int FRAME_COUNT = 160;

    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道
    /**
     * 录音通道
     */
    private static final int DEFAULT_LAME_IN_CHANNEL = 1;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 64;


    /**
     * True only between init and close on this instance.
     */
    private boolean isUsing = false;

    //使用synchronized对双重检查进行加锁，保证只创建一个实例
    private static volatile ULameManager INSTANCE = null;

    /**
     * MP3
     */
    private static byte[] mp3Buffer;

    private ULameManager() {
    }

    public static ULameManager getInstance() {
        // A null mp3Buffer also triggers creation, so an instance is replaced after close; the
        // second check inside the lock stops two threads from both building one.
        if (INSTANCE == null || mp3Buffer == null) {
            synchronized (ULameManager.class) {
                if (INSTANCE == null || mp3Buffer == null) {
                    INSTANCE = new ULameManager();
                    // The shared MP3 buffer is sized only here, when the single instance is created
                    // and again after close() has freed it.
                    final PCMFormat audioFormat = DEFAULT_AUDIO_FORMAT;
                    int minBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, audioFormat
                            .getAudioFormat());
                    int bytesPerFrame = audioFormat.getBytesPerFrame();
                    int bufferSize = minBufferSize;
                    int sampleBufferSize = minBufferSize / bytesPerFrame;
                    //帧数补齐为FRAME_COUNT的整数倍
                    if (sampleBufferSize % FRAME_COUNT != 0) {
                        sampleBufferSize += (FRAME_COUNT - sampleBufferSize % FRAME_COUNT);
                        bufferSize = sampleBufferSize * bytesPerFrame;
                    }

                    //mp3Buffer大小为 7200 + 录音缓冲区字节数 * 2 * 1.25
                    int mp3BufferSize = (int) ((7200 + (bufferSize * 2 * 1.25)));
                    mp3Buffer = new byte[mp3BufferSize];
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 初始化LAME编码器
     */
    public void init() {
        // Input and output rates are both 16000 Hz, so no resampling is requested.
        ULame.init(DEFAULT_SAMPLING_RATE, DEFAULT_LAME_IN_CHANNEL, DEFAULT_SAMPLING_RATE, DEFAULT_LAME_MP3_BIT_RATE,
                DEFAULT_LAME_MP3_QUALITY);
        isUsing = true;
    }

    public int encodeSize(byte[] bytes) {
        // The same array is passed as both input buffers, with its byte length as the sample
        // count, and output goes into the shared buffer that every call reuses.
        return ULame.encode2(bytes, bytes, bytes.length, mp3Buffer);
    }

    public byte[] getMp3Buffer() {
        return mp3Buffer;
    }

    public int flushSize(){
        return ULame.flush(mp3Buffer);
    }

    public void close() {
        // After this, getMp3Buffer returns null until the next getInstance().
        ULame.close();
        mp3Buffer = null;
        isUsing = false;
    }

    public boolean isUsing() {
        return isUsing;
    }
}
