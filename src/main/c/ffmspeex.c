/* JNI codec for com.RalsaRio.voice.VoiceRecorder: narrowband Speex over libspeex.
 * Quality 8 gives 38 bytes per 160-sample frame, the frame size VoiceRecorder stores and sends. */
#include <jni.h>
#include <speex/speex.h>

#define FN(n) JNICALL Java_com_RalsaRio_voice_VoiceRecorder_##n
#define MAX_FRAME 640

static void *enc, *dec;
static SpeexBits ebits, dbits;
static int frame_size = 160, rate = 8000;

JNIEXPORT void FN(SpeexInit)(JNIEnv *env, jobject obj)
{
	int q = 8;
	if (enc)
		return;
	enc = speex_encoder_init(&speex_nb_mode);
	dec = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &q);
	speex_encoder_ctl(enc, SPEEX_GET_FRAME_SIZE, &frame_size);
	speex_encoder_ctl(enc, SPEEX_GET_SAMPLING_RATE, &rate);
	speex_bits_init(&ebits);
	speex_bits_init(&dbits);
}

JNIEXPORT void FN(SpeexClose)(JNIEnv *env, jobject obj)
{
	if (!enc)
		return;
	speex_encoder_destroy(enc);
	speex_decoder_destroy(dec);
	speex_bits_destroy(&ebits);
	speex_bits_destroy(&dbits);
	enc = dec = NULL;
}

JNIEXPORT jint FN(SpeexGetFrameSize)(JNIEnv *env, jobject obj)
{
	return frame_size;
}

JNIEXPORT jint FN(SpeexGetSamplingRate)(JNIEnv *env, jobject obj)
{
	return rate;
}

/* Encodes one frame (the first frame_size samples of from) and returns its bytes. */
JNIEXPORT jbyteArray FN(SpeexEncode)(JNIEnv *env, jobject obj, jshortArray from)
{
	spx_int16_t in[MAX_FRAME] = {0};
	char out[200];
	int n = (*env)->GetArrayLength(env, from);
	jbyteArray res;

	(*env)->GetShortArrayRegion(env, from, 0, n < frame_size ? n : frame_size, in);
	speex_bits_reset(&ebits);
	speex_encode_int(enc, in, &ebits);
	n = speex_bits_write(&ebits, out, sizeof(out));
	res = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, res, 0, n, (jbyte *)out);
	return res;
}

/* Decodes the first fromLen bytes of from into the first frame_size samples of to. */
JNIEXPORT void FN(SpeexDecode)(JNIEnv *env, jobject obj, jbyteArray from, jint fromLen, jshortArray to)
{
	char in[200];
	spx_int16_t out[MAX_FRAME];
	int n = (*env)->GetArrayLength(env, to);

	if (fromLen > (jint)sizeof(in))
		fromLen = sizeof(in);
	(*env)->GetByteArrayRegion(env, from, 0, fromLen, (jbyte *)in);
	speex_bits_read_from(&dbits, in, fromLen);
	speex_decode_int(dec, &dbits, out);
	(*env)->SetShortArrayRegion(env, to, 0, n < frame_size ? n : frame_size, out);
}
