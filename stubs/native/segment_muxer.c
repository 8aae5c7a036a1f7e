/*
 * Stand-in for the absent native libraries libffmpeg_vclip_49.so and
 * libaplayer_android_1.2.2.317.so behind com.veltato.XLMutilSegmentMuxer. Both names are built
 * from this file. A muxer keeps its segment count, output path and cancel flag in the handle table
 * under mNativeContext; _start joins and writes nothing, so it posts MSG_WHAT_COMPLETE with
 * success 0 and returns -1. The class loads both libraries: each one's JNI_OnLoad registers its
 * own functions, so all five methods end up bound to the copy loaded last and share its table.
 */
#include "handles.h"

#define MUXER(m) Java_com_veltato_XLMutilSegmentMuxer_##m
#define CONTEXT "mNativeContext"
#define MSG_WHAT_COMPLETE 2050

JNIEXPORT void JNICALL MUXER(_1init)(JNIEnv *env, jclass cls) { (void) env, (void) cls; }

JNIEXPORT void JNICALL MUXER(_1setup)(JNIEnv *env, jobject thiz, jobject segments, jstring out_path)
{
    jint count = 0;
    if (segments != NULL) {
        jclass cls = (*env)->GetObjectClass(env, segments);
        jmethodID size = (*env)->GetMethodID(env, cls, "size", "()I");
        (*env)->DeleteLocalRef(env, cls);
        if (size != NULL)
            count = (*env)->CallIntMethod(env, segments, size);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            count = 0;
        }
    }
    stub_lock();
    stub_node *old = stub_take(stub_field_get(env, thiz, CONTEXT));
    jlong handle = stub_new();
    stub_node *n = stub_get(handle);
    if (n != NULL) {
        n->count = count;
        stub_set_text(env, n, out_path);
    }
    stub_field_set(env, thiz, CONTEXT, handle);
    stub_unlock();
    stub_free_node(env, old);
}

JNIEXPORT jint JNICALL MUXER(_1start)(JNIEnv *env, jobject thiz)
{
    jclass cls;
    jmethodID post;
    int known;
    stub_lock();
    known = stub_get(stub_field_get(env, thiz, CONTEXT)) != NULL;
    stub_unlock();
    if (!known)
        return -1;
    cls = (*env)->GetObjectClass(env, thiz);
    post = (*env)->GetStaticMethodID(env, cls, "postEventFromNative", "(Ljava/lang/Object;III)V");
    if (post != NULL)
        (*env)->CallStaticVoidMethod(env, cls, post, thiz, MSG_WHAT_COMPLETE, -1, 0);
    else
        (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
    return -1;
}

JNIEXPORT void JNICALL MUXER(_1cancel)(JNIEnv *env, jobject thiz)
{
    stub_lock();
    stub_node *n = stub_get(stub_field_get(env, thiz, CONTEXT));
    if (n != NULL)
        n->flag = 1;
    stub_unlock();
}

JNIEXPORT void JNICALL MUXER(_1release)(JNIEnv *env, jobject thiz)
{
    stub_lock();
    stub_node *n = stub_take(stub_field_get(env, thiz, CONTEXT));
    stub_field_set(env, thiz, CONTEXT, 0);
    stub_unlock();
    stub_free_node(env, n);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    static const JNINativeMethod methods[] = {
        {"_init", "()V", (void *) MUXER(_1init)},
        {"_setup", "(Ljava/util/ArrayList;Ljava/lang/String;)V", (void *) MUXER(_1setup)},
        {"_release", "()V", (void *) MUXER(_1release)},
        {"_cancel", "()V", (void *) MUXER(_1cancel)},
        {"_start", "()I", (void *) MUXER(_1start)},
    };
    JNIEnv *env;
    jclass cls;
    (void) reserved;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_VERSION_1_6;
    cls = (*env)->FindClass(env, "com/veltato/XLMutilSegmentMuxer");
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_VERSION_1_6;
    }
    if ((*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0])) != JNI_OK)
        (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
    return JNI_VERSION_1_6;
}
