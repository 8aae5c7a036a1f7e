/*
 * Stand-in for the internals of the absent native media libraries (xlmediasdk_jni, ffmpeg_vclip_49,
 * aplayer_android_1.2.2.317): a table of small records, one per handle the Java side holds in a
 * long field (mPtr, mNativeContext, mThisNativWrapperHandler). Handles count up from 1 and are
 * never reused; 0 is "no object".
 */
#ifndef STUB_HANDLES_H
#define STUB_HANDLES_H

#include <jni.h>

typedef struct stub_node {
    int state;            /* player and scheduler: XMPlayer.State ordinal */
    int has_source;       /* player: data source set; scheduler: resources manager set */
    int duration_ms;
    int position_ms;
    int start_ms;         /* track start time */
    int file_start_ms;    /* track start inside its file */
    int stream_index;
    int count;            /* children, images, filters, effects, segments */
    int enabled;
    int location;
    int length;
    int mode;
    float tempo, rate, pitch, volume;
    int channels, sample_rate, filter_mode, speech_mode, quick_seek;
    long pending_bytes;   /* audio put and not taken */
    int width, height;
    int flag;             /* scheduler: save enabled; muxer: cancelled */
    char *text;           /* path, key or save path */
    jobject callback;     /* global reference */
    jlong link;           /* scheduler: its resources manager */
    jlong *items;         /* resources manager: its tracks */
    int n_items, cap_items;
} stub_node;

void stub_lock(void);
void stub_unlock(void);
/* All three expect the lock held. */
jlong stub_new(void);
stub_node *stub_get(jlong handle);
/* Removes the record and returns it (or NULL) for stub_free_node outside the lock. */
stub_node *stub_take(jlong handle);
void stub_free_node(JNIEnv *env, stub_node *n);

jlong stub_field_get(JNIEnv *env, jobject obj, const char *field);
void stub_field_set(JNIEnv *env, jobject obj, const char *field, jlong value);
/* Copies a Java string into the node's text (NULL when str is null). */
void stub_set_text(JNIEnv *env, stub_node *n, jstring str);

#endif
