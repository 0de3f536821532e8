/*
 * Stand-in for the game engine's native library (libapp), which is not rebuilt here. It implements every
 * native method the Java side declares and logs what each receives through android.util.Log, tag "Engine".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *format, ...) {
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "Engine");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string into buffer ("null" for null). */
static const char *chars(JNIEnv *env, jstring value, char *buffer, size_t size) {
    if (value == NULL) {
        snprintf(buffer, size, "null");
    } else {
        const char *utf = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buffer, size, "%s", utf);
        (*env)->ReleaseStringUTFChars(env, value, utf);
    }
    return buffer;
}

static const char *thread_name(JNIEnv *env, char *buffer, size_t size) {
    jclass thread = (*env)->FindClass(env, "java/lang/Thread");
    jobject current = (*env)->CallStaticObjectMethod(env, thread,
            (*env)->GetStaticMethodID(env, thread, "currentThread", "()Ljava/lang/Thread;"));
    jstring name = (*env)->CallObjectMethod(env, current,
            (*env)->GetMethodID(env, thread, "getName", "()Ljava/lang/String;"));
    return chars(env, name, buffer, size);
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_ApplicationAdapter_nativeSetContext(
        JNIEnv *env, jclass clazz, jobject context, jobject assetManager) {
    engine_log(env, "nativeSetContext context=%s assets=%s", context ? "set" : "null", assetManager ? "set" : "null");
}

/* red, green, blue, alpha, depth, stencil, multisample */
JNIEXPORT jintArray JNICALL Java_com_pelverel_libapplicationkit_ApplicationActivity_nativeGetGLContextAttrs(
        JNIEnv *env, jclass clazz) {
    jint attrs[] = {8, 8, 8, 8, 24, 8, 0};
    jintArray result = (*env)->NewIntArray(env, 7);
    (*env)->SetIntArrayRegion(env, result, 0, 7, attrs);
    engine_log(env, "nativeGetGLContextAttrs");
    return result;
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_ApplicationRenderer_nativeOnStart(JNIEnv *env, jclass clazz) {
    engine_log(env, "nativeOnStart");
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_ApplicationRenderer_nativeOnSurfaceChanged(
        JNIEnv *env, jclass clazz, jint width, jint height) {
    engine_log(env, "nativeOnSurfaceChanged %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_ApplicationRenderer_nativeRender(JNIEnv *env, jclass clazz) {
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_Accelerometer_nativeOnSensorChanged(
        JNIEnv *env, jclass clazz, jfloat x, jfloat y, jfloat z, jlong timestamp) {
    char name[128];
    engine_log(env, "nativeOnSensorChanged %.1f %.1f %.1f %lld on %s", x, y, z, (long long) timestamp,
            thread_name(env, name, sizeof name));
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_SnailAnySDKKit_nativeOnLoginSuccess(
        JNIEnv *env, jclass clazz, jstring userName, jstring token, jstring loginParam, jint flag) {
    char a[256], b[256], c[512];
    engine_log(env, "onLoginSuccess %s|%s|%s|%d", chars(env, userName, a, sizeof a), chars(env, token, b, sizeof b),
            chars(env, loginParam, c, sizeof c), flag);
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_SnailAnySDKKit_nativeOnLoginFail(
        JNIEnv *env, jclass clazz, jstring message) {
    char a[256];
    engine_log(env, "onLoginFail %s", chars(env, message, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_SnailAnySDKKit_nativeOnPaymentCreateOrderNo(
        JNIEnv *env, jclass clazz, jstring orderNo, jstring extra) {
    char a[256], b[256];
    engine_log(env, "onPaymentCreateOrderNo %s|%s", chars(env, orderNo, a, sizeof a), chars(env, extra, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_SnailAnySDKKit_nativeOnFacebookShareResult(
        JNIEnv *env, jclass clazz, jint result) {
    engine_log(env, "OnFacebookShareResult %d", result);
}

JNIEXPORT void JNICALL Java_com_pelverel_libapplicationkit_SnailAnySDKKit_nativeOnFacebookInviteResult(
        JNIEnv *env, jclass clazz, jint result) {
    engine_log(env, "OnFacebookInviteResult %d", result);
}
