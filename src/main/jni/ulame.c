/*
 * The native library "jni" that cos.mos.recorder.decode.ULame loads: its native methods over
 * libmp3lame. One encoder at a time; PCM in is 16-bit little-endian, as AudioRecord gives it.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame;

JNIEXPORT void JNICALL Java_cos_mos_recorder_decode_ULame_init(JNIEnv *env, jclass cls, jint inSampleRate,
        jint inChannels, jint outSampleRate, jint outBitrate, jint quality) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, inChannels);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

/* pcm holds "samples" bytes of mono 16-bit PCM; wav is the same buffer, as ULameManager passes it. */
JNIEXPORT jint JNICALL Java_cos_mos_recorder_decode_ULame_encode2(JNIEnv *env, jclass cls, jbyteArray pcm,
        jbyteArray wav, jint samples, jbyteArray mp3buf) {
    jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = lame_encode_buffer(lame, (short *) in, (short *) in, samples / 2, (unsigned char *) out,
            (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    return size;
}

JNIEXPORT jint JNICALL Java_cos_mos_recorder_decode_ULame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return size;
}

JNIEXPORT void JNICALL Java_cos_mos_recorder_decode_ULame_close(JNIEnv *env, jclass cls) {
    lame_close(lame);
    lame = NULL;
}
