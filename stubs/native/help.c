/*
 * Stand-in for the app's native library "help", which is not part of the first commit.
 * Asplash.code() returns the request key text; this stand-in reads it from the environment
 * variable REQUEST_KEY, the same setting the API stand-in (stubs/server) reads.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_mn_gmobile_doremi_Asplash_code(JNIEnv *env, jclass cls) {
    const char *key = getenv("REQUEST_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "");
}
