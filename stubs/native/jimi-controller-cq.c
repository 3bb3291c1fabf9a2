/* Stand-in for libjimi-controller-cq.so, the vendor's BLE command encoder behind com.c.NativeController (a plain framing, not the vendor's format). */
/*
 * String NativeController.encode8String(byte[] bytes)
 *
 * Returns the frame below as an upper-case hex string, two digits per byte, so the caller can
 * turn it back into bytes with TypeConvert.hexStringToBytes before writing it over BLE:
 *
 *   LEN_HI LEN_LO  B0 B1 ... B(n-1)  XOR
 *
 *   LEN  the number n of input bytes, 16-bit big-endian
 *   B    the input bytes, unchanged
 *   XOR  B0 ^ B1 ^ ... ^ B(n-1) (0x00 for no bytes)
 *
 * Example: {0x23, 0x24, 0x0D, 0x0A} -> "0004" "23240D0A" "00".
 * Decoding: read LEN, take LEN bytes, check XOR. A null array gives null; more than 65535
 * bytes throws IllegalArgumentException.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_c_NativeController_encode8String(JNIEnv *env, jclass cls, jbyteArray bytes)
{
    static const char hex[] = "0123456789ABCDEF";
    jsize n, i, framed;
    jbyte *in;
    unsigned char *frame, check = 0;
    char *out;
    jstring result;

    (void) cls;
    if (bytes == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, bytes);
    if (n > 0xFFFF) {
        jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (iae != NULL)
            (*env)->ThrowNew(env, iae, "encode8String: more than 65535 bytes");
        return NULL;
    }
    framed = n + 3;
    frame = malloc(framed);
    out = malloc(framed * 2 + 1);
    if (frame == NULL || out == NULL) {
        free(frame);
        free(out);
        return NULL;
    }
    in = (*env)->GetByteArrayElements(env, bytes, NULL);
    frame[0] = (unsigned char) (n >> 8);
    frame[1] = (unsigned char) n;
    for (i = 0; i < n; i++) {
        frame[2 + i] = (unsigned char) in[i];
        check ^= (unsigned char) in[i];
    }
    frame[2 + n] = check;
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);

    for (i = 0; i < framed; i++) {
        out[i * 2] = hex[frame[i] >> 4];
        out[i * 2 + 1] = hex[frame[i] & 0x0F];
    }
    out[framed * 2] = '\0';
    result = (*env)->NewStringUTF(env, out);
    free(frame);
    free(out);
    return result;
}
