/*
 * Stand-in for the app's native-lib, whose source is not in the project: helper/Keys calls
 * `private static native String mykey()`. This one holds no key: it returns the value of the
 * environment variable APP_API_KEY, or null when that is unset.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_digi_coders_ludofansclub_helper_Keys_mykey(JNIEnv *env, jclass clazz) {
    const char *value = getenv("APP_API_KEY");
    if (value == NULL) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, value);
}
