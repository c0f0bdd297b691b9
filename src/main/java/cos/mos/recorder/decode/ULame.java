/*
 * Static native entry points into the "jni" library, loaded when the class initializes, for an MP3
 * encoder. ULameManager calls init, encode2 and flush (which fill a caller-supplied mp3buf), then
 * close.
 */
package cos.mos.recorder.decode;

public class ULame {
    static {
        System.loadLibrary("jni");
    }

    public static native void init(int inSampleRate, int inChannels, int outSampleRate, int outBitrate, int quality);

    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    public static native int encode1(byte[] bufferLeft, byte[] bufferRight, int samples, byte[] mp3buf);

    public static native int encode2(byte[] pcm, byte[] wav, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();

}
