/*
 * Stand-in for the absent native library libxlmediasdk_jni.so (the media engine behind
 * com.cyvolio.xlmediasdk). It exports the JNI functions of every native method the engine's Java
 * classes declare: XMPlayer, Scheduler, ResourcesManager, MediaTrack, AudioRateChanger, XMNative,
 * MediaObject, ComposedMedia, XMDresser, XMFilter, XMAudioDresser, XMEffect, XMPerformer and
 * XMWriter. Each native object is a record in the handle table (handles.c) whose handle goes into
 * the Java object's long field; setters store values there and getters answer from them. Players
 * move through XMPlayer.State and report prepare, pause, resume and seek to their callback, but
 * no clock runs: the position is where the last seek put it and playback never completes. Nothing
 * is decoded, drawn or encoded: renders return the input texture, the writer's and scheduler's
 * draw and audio calls answer "no more data", and a data source's duration is what its Java
 * getDuration() returns. An XMWriter's file is written by the engine itself when the writer
 * starts (or reports that its encoder gave no input surface): a placeholder MP4 at the writer's
 * output path holding an empty movie.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#include "handles.h"

#define XMPLAYER(m) Java_com_cyvolio_xlmediasdk_media_xmplayer_XMPlayer_##m
#define SCHEDULER(m) Java_com_cyvolio_xlmediasdk_media_player_Scheduler_##m
#define RESOURCES(m) Java_com_cyvolio_xlmediasdk_media_manager_ResourcesManager_##m
#define TRACK(m) Java_com_cyvolio_xlmediasdk_media_common_MediaTrack_##m
#define RATE(m) Java_com_cyvolio_xlmediasdk_media_common_AudioRateChanger_##m
#define XMNATIVE(m) Java_com_cyvolio_xlmediasdk_media_xmobject_XMNative_##m
#define MEDIA(m) Java_com_cyvolio_xlmediasdk_media_xmobject_MediaObject_##m
#define COMPOSED(m) Java_com_cyvolio_xlmediasdk_media_xmobject_ComposedMedia_##m
#define DRESSER(m) Java_com_cyvolio_xlmediasdk_media_xmobject_xmdresser_XMDresser_##m
#define FILTER(m) Java_com_cyvolio_xlmediasdk_media_xmobject_xmdresser_XMFilter_##m
#define AUDIODRESSER(m) Java_com_cyvolio_xlmediasdk_media_xmobject_xmdresser_XMAudioDresser_##m
#define EFFECT(m) Java_com_cyvolio_xlmediasdk_media_xmobject_xmperformer_XMEffect_##m
#define PERFORMER(m) Java_com_cyvolio_xlmediasdk_media_xmobject_xmperformer_XMPerformer_##m
#define WRITER(m) Java_com_cyvolio_xlmediasdk_media_xmplayer_save_XMWriter_##m

/* XMPlayer.State ordinals */
enum { ST_IDLE, ST_INITIALIZED, ST_PREPARING, ST_PREPARED, ST_STARTED, ST_PAUSED, ST_COMPLETED,
       ST_STOPPED, ST_ERROR, ST_ENDED };
#define BIT(s) (1 << (s))

#define PTR "mPtr"
#define CONTEXT "mNativeContext"
#define WRAPPER "mThisNativWrapperHandler"

static int log_level;
static char *project_path;

/* ---- shared helpers (the lock is held where a stub_node is touched) ---- */

static stub_node *self_node(JNIEnv *env, jobject thiz, const char *field)
{
    return stub_get(stub_field_get(env, thiz, field));
}

/* The record behind the field, made first when the field is still 0. */
static stub_node *self_node_or_new(JNIEnv *env, jobject thiz, const char *field)
{
    stub_node *n = self_node(env, thiz, field);
    if (n == NULL) {
        jlong h = stub_new();
        stub_field_set(env, thiz, field, h);
        n = stub_get(h);
    }
    return n;
}

/* A fresh record for the field; any record it held before is returned through *old. */
static void self_create(JNIEnv *env, jobject thiz, const char *field, stub_node **old)
{
    stub_lock();
    *old = stub_take(stub_field_get(env, thiz, field));
    stub_field_set(env, thiz, field, stub_new());
    stub_unlock();
}

static void self_release(JNIEnv *env, jobject thiz, const char *field)
{
    stub_node *n;
    stub_lock();
    n = stub_take(stub_field_get(env, thiz, field));
    stub_field_set(env, thiz, field, 0);
    stub_unlock();
    stub_free_node(env, n);
}

static void create_on_ptr(JNIEnv *env, jobject thiz)
{
    stub_node *old;
    self_create(env, thiz, PTR, &old);
    stub_free_node(env, old);
}

static void set_callback(JNIEnv *env, jobject thiz, jobject callback)
{
    jobject old = NULL;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL) {
        old = n->callback;
        n->callback = callback != NULL ? (*env)->NewGlobalRef(env, callback) : NULL;
    }
    stub_unlock();
    if (old != NULL)
        (*env)->DeleteGlobalRef(env, old);
}

/* Calls a void method of a callback (a local reference, deleted here) after the lock is dropped. */
static void notify(JNIEnv *env, jobject callback, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID id;
    va_list args;
    if (callback == NULL)
        return;
    cls = (*env)->GetObjectClass(env, callback);
    id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
    } else {
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, callback, id, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, callback);
}

/* What obj.getDuration() answers; 0 for null or when it throws. */
static jint java_duration(JNIEnv *env, jobject obj)
{
    jclass cls;
    jmethodID id;
    jint ms;
    if (obj == NULL)
        return 0;
    cls = (*env)->GetObjectClass(env, obj);
    id = (*env)->GetMethodID(env, cls, "getDuration", "()I");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    ms = (*env)->CallIntMethod(env, obj, id);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return ms;
}

static jstring text_or_empty(JNIEnv *env, jlong handle)
{
    jstring s;
    stub_lock();
    stub_node *n = stub_get(handle);
    s = (*env)->NewStringUTF(env, n != NULL && n->text != NULL ? n->text : "");
    stub_unlock();
    return s;
}

static void add_count(jlong handle, jboolean add, jint duration)
{
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL) {
        n->count += add ? 1 : -1;
        if (n->count < 0)
            n->count = 0;
        n->duration_ms += add ? duration : -duration;
        if (n->duration_ms < 0)
            n->duration_ms = 0;
    }
    stub_unlock();
}

/* ---- players: XMPlayer and Scheduler share one state machine on mPtr ---- */

static jint player_move(JNIEnv *env, jobject thiz, int from, int to, const char *event)
{
    jobject callback = NULL;
    jint rc = -1;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL && (from & BIT(n->state)) && (to != ST_PREPARED || n->has_source)) {
        n->state = to;
        if (to == ST_PREPARED || to == ST_STOPPED)
            n->position_ms = 0;
        if (event != NULL && n->callback != NULL)
            callback = (*env)->NewLocalRef(env, n->callback);
        rc = 0;
    }
    stub_unlock();
    notify(env, callback, event, "()V");
    return rc;
}

static jint player_prepare(JNIEnv *env, jobject thiz)
{
    return player_move(env, thiz, BIT(ST_IDLE) | BIT(ST_INITIALIZED) | BIT(ST_STOPPED), ST_PREPARED,
                       "onPrepareAsync");
}

static jint player_start(JNIEnv *env, jobject thiz)
{
    return player_move(env, thiz, BIT(ST_PREPARED) | BIT(ST_STARTED) | BIT(ST_PAUSED) | BIT(ST_COMPLETED),
                       ST_STARTED, NULL);
}

static jint player_pause(JNIEnv *env, jobject thiz)
{
    return player_move(env, thiz, BIT(ST_STARTED), ST_PAUSED, "onPause");
}

static jint player_resume(JNIEnv *env, jobject thiz)
{
    return player_move(env, thiz, BIT(ST_PAUSED), ST_STARTED, "onResume");
}

static jint player_stop(JNIEnv *env, jobject thiz)
{
    return player_move(env, thiz, ~(BIT(ST_IDLE) | BIT(ST_ENDED)), ST_STOPPED, NULL);
}

/* Scheduler: the latest end (start + duration) among its resources manager's tracks. */
static jint linked_duration(stub_node *n)
{
    stub_node *manager = stub_get(n->link);
    jint end = 0;
    for (int i = 0; manager != NULL && i < manager->n_items; i++) {
        stub_node *track = stub_get(manager->items[i]);
        if (track != NULL && track->start_ms + track->duration_ms > end)
            end = track->start_ms + track->duration_ms;
    }
    return end;
}

static jint player_duration(JNIEnv *env, jobject thiz)
{
    jint ms = 0;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL)
        ms = n->link != 0 ? linked_duration(n) : n->duration_ms;
    stub_unlock();
    return ms;
}

static jint player_seek(JNIEnv *env, jobject thiz, jint msec)
{
    jobject callback = NULL;
    jint rc = -1, pos = 0;
    jint duration = player_duration(env, thiz);
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL && (BIT(n->state) & (BIT(ST_PREPARED) | BIT(ST_STARTED) | BIT(ST_PAUSED) | BIT(ST_COMPLETED)))) {
        pos = msec < 0 ? 0 : msec > duration ? duration : msec;
        n->position_ms = pos;
        if (n->callback != NULL)
            callback = (*env)->NewLocalRef(env, n->callback);
        rc = 0;
    }
    stub_unlock();
    notify(env, callback, "onSeek", "(J)V", (jlong) pos);
    return rc;
}

static jint player_get(JNIEnv *env, jobject thiz, int position)
{
    jint value;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    value = n == NULL ? (position ? 0 : ST_ENDED) : position ? n->position_ms : n->state;
    stub_unlock();
    return value;
}

static jint player_render(JNIEnv *env, jobject thiz)
{
    jint rc;
    stub_lock();
    rc = self_node(env, thiz, PTR) != NULL ? 0 : -1;
    stub_unlock();
    return rc;
}

static jint player_release(JNIEnv *env, jobject thiz)
{
    self_release(env, thiz, PTR);
    return 0;
}

/* ---- XMPlayer ---- */

JNIEXPORT void JNICALL XMPLAYER(createSelf)(JNIEnv *env, jobject thiz) { create_on_ptr(env, thiz); }

JNIEXPORT void JNICALL XMPLAYER(setStatusCallBack)(JNIEnv *env, jobject thiz, jobject callback)
{
    set_callback(env, thiz, callback);
}

JNIEXPORT jint JNICALL XMPLAYER(_1setDataSource)(JNIEnv *env, jobject thiz, jobject media)
{
    jint rc = -1;
    jint duration = java_duration(env, media);
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL && media != NULL) {
        n->has_source = 1;
        n->duration_ms = duration;
        n->position_ms = 0;
        n->state = ST_INITIALIZED;
        rc = 0;
    }
    stub_unlock();
    return rc;
}

JNIEXPORT jint JNICALL XMPLAYER(prepareAsync)(JNIEnv *env, jobject thiz) { return player_prepare(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(start)(JNIEnv *env, jobject thiz) { return player_start(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(render)(JNIEnv *env, jobject thiz) { return player_render(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(stop)(JNIEnv *env, jobject thiz) { return player_stop(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(pause)(JNIEnv *env, jobject thiz) { return player_pause(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(resume)(JNIEnv *env, jobject thiz) { return player_resume(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(release)(JNIEnv *env, jobject thiz) { return player_release(env, thiz); }

JNIEXPORT jint JNICALL XMPLAYER(seekTo)(JNIEnv *env, jobject thiz, jint msec, jint max_range)
{
    (void) max_range;
    return player_seek(env, thiz, msec);
}

JNIEXPORT jint JNICALL XMPLAYER(getState)(JNIEnv *env, jobject thiz) { return player_get(env, thiz, 0); }
JNIEXPORT jint JNICALL XMPLAYER(getDuration)(JNIEnv *env, jobject thiz) { return player_duration(env, thiz); }
JNIEXPORT jint JNICALL XMPLAYER(getCurrentPosition)(JNIEnv *env, jobject thiz) { return player_get(env, thiz, 1); }

/* ---- Scheduler ---- */

JNIEXPORT void JNICALL SCHEDULER(createSelf)(JNIEnv *env, jobject thiz) { create_on_ptr(env, thiz); }

JNIEXPORT void JNICALL SCHEDULER(setCoreCallBack)(JNIEnv *env, jobject thiz, jobject callback)
{
    set_callback(env, thiz, callback);
}

/* The player implementation drives encoding, which the stand-in never does. */
JNIEXPORT void JNICALL SCHEDULER(setCurrentPlayerImpl)(JNIEnv *env, jobject thiz, jobject impl)
{
    (void) env, (void) thiz, (void) impl;
}

JNIEXPORT void JNICALL SCHEDULER(setSavePath)(JNIEnv *env, jobject thiz, jstring path)
{
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL)
        stub_set_text(env, n, path);
    stub_unlock();
}

JNIEXPORT void JNICALL SCHEDULER(setEnableSave)(JNIEnv *env, jobject thiz, jboolean enable)
{
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL)
        n->flag = enable;
    stub_unlock();
}

JNIEXPORT jint JNICALL SCHEDULER(setResourcesManager)(JNIEnv *env, jobject thiz, jobject manager)
{
    jint rc = -1;
    jlong link = manager != NULL ? stub_field_get(env, manager, PTR) : 0;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL && link != 0) {
        n->link = link;
        n->has_source = 1;
        if (n->state == ST_IDLE)
            n->state = ST_INITIALIZED;
        rc = 0;
    }
    stub_unlock();
    return rc;
}

JNIEXPORT jint JNICALL SCHEDULER(prepareAsync)(JNIEnv *env, jobject thiz) { return player_prepare(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(start)(JNIEnv *env, jobject thiz) { return player_start(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(pause)(JNIEnv *env, jobject thiz) { return player_pause(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(resume)(JNIEnv *env, jobject thiz) { return player_resume(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(stop)(JNIEnv *env, jobject thiz) { return player_stop(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(seekTo)(JNIEnv *env, jobject thiz, jint msec) { return player_seek(env, thiz, msec); }
JNIEXPORT jint JNICALL SCHEDULER(render)(JNIEnv *env, jobject thiz) { return player_render(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(release)(JNIEnv *env, jobject thiz) { return player_release(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(getDuration)(JNIEnv *env, jobject thiz) { return player_duration(env, thiz); }
JNIEXPORT jint JNICALL SCHEDULER(getCurrentPosition)(JNIEnv *env, jobject thiz) { return player_get(env, thiz, 1); }

JNIEXPORT jboolean JNICALL SCHEDULER(nativeDoCreate)(JNIEnv *env, jobject thiz)
{
    (void) env, (void) thiz;
    return JNI_TRUE;
}

/* No frame and no audio: false ends the stream. */
JNIEXPORT jboolean JNICALL SCHEDULER(nativeDoDraw)(JNIEnv *env, jobject thiz, jintArray timestamps, jlongArray flag)
{
    (void) env, (void) thiz, (void) timestamps, (void) flag;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL SCHEDULER(nativeDoAudio)(JNIEnv *env, jobject thiz, jbyteArray data, jintArray sample_num,
                                                    jint sample_rate, jlongArray base_time_ms)
{
    (void) env, (void) thiz, (void) data, (void) sample_num, (void) sample_rate, (void) base_time_ms;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL SCHEDULER(nativeDoDestroy)(JNIEnv *env, jobject thiz) { (void) env, (void) thiz; }

/* ---- ResourcesManager: a list of track handles ---- */

JNIEXPORT void JNICALL RESOURCES(createSelf)(JNIEnv *env, jobject thiz) { create_on_ptr(env, thiz); }

JNIEXPORT void JNICALL RESOURCES(native_1playListAddTrack)(JNIEnv *env, jobject thiz, jobject track)
{
    jclass npe;
    if (track == NULL) {
        npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe != NULL)
            (*env)->ThrowNew(env, npe, "track");
        return;
    }
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    stub_node *t = self_node_or_new(env, track, PTR);
    if (n != NULL && t != NULL) {
        if (n->n_items == n->cap_items) {
            int cap = n->cap_items ? n->cap_items * 2 : 8;
            jlong *items = realloc(n->items, (size_t) cap * sizeof(*items));
            if (items != NULL) {
                n->items = items;
                n->cap_items = cap;
            }
        }
        if (n->n_items < n->cap_items)
            n->items[n->n_items++] = stub_field_get(env, track, PTR);
    }
    stub_unlock();
}

JNIEXPORT jboolean JNICALL RESOURCES(start)(JNIEnv *env, jobject thiz)
{
    jboolean started = JNI_FALSE;
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL && n->n_items > 0) {
        n->state = ST_STARTED;
        started = JNI_TRUE;
    }
    stub_unlock();
    return started;
}

JNIEXPORT void JNICALL RESOURCES(stop)(JNIEnv *env, jobject thiz)
{
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL)
        n->state = ST_STOPPED;
    stub_unlock();
}

JNIEXPORT void JNICALL RESOURCES(release)(JNIEnv *env, jobject thiz) { self_release(env, thiz, PTR); }

/* ---- MediaTrack: path, stream and times; setters on a track without createSelf make its record ---- */

JNIEXPORT void JNICALL TRACK(createSelf)(JNIEnv *env, jobject thiz, jstring path, jint stream_index)
{
    stub_node *old;
    self_create(env, thiz, PTR, &old);
    stub_free_node(env, old);
    stub_lock();
    stub_node *n = self_node(env, thiz, PTR);
    if (n != NULL) {
        stub_set_text(env, n, path);
        n->stream_index = stream_index;
    }
    stub_unlock();
}

static void track_set(JNIEnv *env, jobject thiz, int which, jint ms)
{
    stub_lock();
    stub_node *n = self_node_or_new(env, thiz, PTR);
    if (n != NULL)
        *(which == 0 ? &n->file_start_ms : which == 1 ? &n->start_ms : &n->duration_ms) = ms;
    stub_unlock();
}

JNIEXPORT void JNICALL TRACK(setFileStartTime)(JNIEnv *env, jobject thiz, jint ms) { track_set(env, thiz, 0, ms); }
JNIEXPORT void JNICALL TRACK(setStartTime)(JNIEnv *env, jobject thiz, jint ms) { track_set(env, thiz, 1, ms); }
JNIEXPORT void JNICALL TRACK(setDuration)(JNIEnv *env, jobject thiz, jint ms) { track_set(env, thiz, 2, ms); }

/* ---- AudioRateChanger: keeps its parameters; samples put in are counted, none come out ---- */

JNIEXPORT void JNICALL RATE(_1init)(JNIEnv *env, jclass cls) { (void) env, (void) cls; }

JNIEXPORT void JNICALL RATE(_1setup)(JNIEnv *env, jobject thiz, jobject weak_this)
{
    stub_node *old;
    (void) weak_this;
    self_create(env, thiz, CONTEXT, &old);
    stub_free_node(env, old);
    stub_lock();
    stub_node *n = self_node(env, thiz, CONTEXT);
    if (n != NULL) {
        n->channels = 2;
        n->sample_rate = 44100;
    }
    stub_unlock();
}

#define RATE_SETTER(name, type, member)                                   \
    JNIEXPORT void JNICALL RATE(name)(JNIEnv *env, jobject thiz, type v)  \
    {                                                                     \
        stub_lock();                                                      \
        stub_node *n = self_node(env, thiz, CONTEXT);                     \
        if (n != NULL)                                                    \
            n->member = v;                                                \
        stub_unlock();                                                    \
    }

RATE_SETTER(_1setChannel, jint, channels)
RATE_SETTER(_1setSampleRate, jint, sample_rate)
RATE_SETTER(_1setFilterMode, jboolean, filter_mode)
RATE_SETTER(_1setSpeechMode, jboolean, speech_mode)
RATE_SETTER(_1setSeekMode, jboolean, quick_seek)
RATE_SETTER(_1setPitch, jfloat, pitch)
RATE_SETTER(_1setRate, jfloat, rate)
RATE_SETTER(_1setTempo, jfloat, tempo)

JNIEXPORT jint JNICALL RATE(_1putSample)(JNIEnv *env, jobject thiz, jobject buffer, jint length)
{
    jint taken = 0;
    (void) buffer;
    stub_lock();
    stub_node *n = self_node(env, thiz, CONTEXT);
    if (n != NULL && length > 0) {
        n->pending_bytes += length;
        taken = length;
    }
    stub_unlock();
    return taken;
}

JNIEXPORT jboolean JNICALL RATE(_1receiveFixedSample)(JNIEnv *env, jobject thiz, jobject buffer, jint max_count)
{
    (void) env, (void) thiz, (void) buffer, (void) max_count;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL RATE(_1receiveSample)(JNIEnv *env, jobject thiz, jobject buffer, jint max_count)
{
    (void) env, (void) thiz, (void) buffer, (void) max_count;
    return 0;
}

JNIEXPORT void JNICALL RATE(_1flush)(JNIEnv *env, jobject thiz)
{
    stub_lock();
    stub_node *n = self_node(env, thiz, CONTEXT);
    if (n != NULL)
        n->pending_bytes = 0;
    stub_unlock();
}

JNIEXPORT void JNICALL RATE(_1release)(JNIEnv *env, jobject thiz) { self_release(env, thiz, CONTEXT); }

/* ---- XMNative: module state, instances, and renders that hand back the input texture ---- */

JNIEXPORT void JNICALL XMNATIVE(native_1set_1logLevel)(JNIEnv *env, jclass cls, jint level)
{
    (void) env, (void) cls;
    log_level = level;
}

JNIEXPORT void JNICALL XMNATIVE(native_1module_1init)(JNIEnv *env, jclass cls, jstring path)
{
    stub_node scratch = {0};
    (void) cls;
    stub_set_text(env, &scratch, path);
    stub_lock();
    free(project_path);
    project_path = scratch.text;
    stub_unlock();
}

JNIEXPORT void JNICALL XMNATIVE(native_1module_1destroy)(JNIEnv *env, jclass cls)
{
    (void) env, (void) cls;
    stub_lock();
    free(project_path);
    project_path = NULL;
    stub_unlock();
}

JNIEXPORT jstring JNICALL XMNATIVE(native_1getVersion)(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "0.0-stand-in");
}

JNIEXPORT void JNICALL XMNATIVE(native_1createInstance)(JNIEnv *env, jobject thiz)
{
    stub_node *old;
    self_create(env, thiz, WRAPPER, &old);
    stub_free_node(env, old);
}

JNIEXPORT void JNICALL XMNATIVE(native_1release)(JNIEnv *env, jobject thiz) { self_release(env, thiz, WRAPPER); }

JNIEXPORT jint JNICALL XMNATIVE(native_1beautify_1render)(JNIEnv *env, jobject thiz, jlong handle, jint texture)
{
    (void) env, (void) thiz, (void) handle;
    return texture;
}

JNIEXPORT jint JNICALL XMNATIVE(native_1beautify_1render2)(JNIEnv *env, jobject thiz, jlong handle, jint texture,
                                                          jint width, jint height, jfloat level)
{
    (void) env, (void) thiz, (void) handle, (void) width, (void) height, (void) level;
    return texture;
}

/* native_efRender is overloaded, so both take the long JNI names. */
JNIEXPORT jint JNICALL
XMNATIVE(native_1efRender__JI_3Landroid_graphics_PointF_2_3Landroid_graphics_PointF_2II)(
    JNIEnv *env, jobject thiz, jlong handle, jint texture, jobjectArray dst, jobjectArray anchors, jint width,
    jint height)
{
    (void) env, (void) thiz, (void) handle, (void) dst, (void) anchors, (void) width, (void) height;
    return texture;
}

JNIEXPORT jint JNICALL XMNATIVE(native_1efRender__JI_3FFF_3FFF)(JNIEnv *env, jobject thiz, jlong handle,
                                                               jint texture, jfloatArray pos, jfloat x_step,
                                                               jfloat y_step, jfloatArray coords, jfloat alpha,
                                                               jfloat lut_alpha)
{
    (void) env, (void) thiz, (void) handle, (void) pos, (void) x_step, (void) y_step, (void) coords;
    (void) alpha, (void) lut_alpha;
    return texture;
}

JNIEXPORT void JNICALL XMNATIVE(native_1facecurve_1init)(JNIEnv *env, jobject thiz, jlong handle, jstring key)
{
    (void) thiz;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL)
        stub_set_text(env, n, key);
    stub_unlock();
}

JNIEXPORT jint JNICALL XMNATIVE(native_1facecurve_1render)(JNIEnv *env, jobject thiz, jlong handle, jint texture,
                                                          jfloatArray align_face)
{
    (void) env, (void) thiz, (void) handle, (void) align_face;
    return texture;
}

JNIEXPORT void JNICALL XMNATIVE(native_1facecurve_1sizeChange)(JNIEnv *env, jobject thiz, jlong handle, jint width,
                                                              jint height)
{
    (void) env, (void) thiz;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL) {
        n->width = width;
        n->height = height;
    }
    stub_unlock();
}

/* Layout and time mapper stay on the Java object; the stand-in lays out and maps nothing. */
JNIEXPORT void JNICALL XMNATIVE(native_1setLayout)(JNIEnv *env, jobject thiz, jlong handle)
{
    (void) env, (void) thiz, (void) handle;
}

JNIEXPORT void JNICALL XMNATIVE(native_1setTimeMapper)(JNIEnv *env, jobject thiz, jlong handle)
{
    (void) env, (void) thiz, (void) handle;
}

/* ---- MediaObject: duration from the images added; width and height stay 0 (nothing decoded) ---- */

JNIEXPORT jint JNICALL MEDIA(native_1getDuration)(JNIEnv *env, jobject thiz, jlong handle)
{
    jint ms;
    (void) env, (void) thiz;
    stub_lock();
    stub_node *n = stub_get(handle);
    ms = n != NULL ? n->duration_ms : 0;
    stub_unlock();
    return ms;
}

static jfloat media_size(jlong handle, int height)
{
    jfloat v;
    stub_lock();
    stub_node *n = stub_get(handle);
    v = n == NULL ? 0 : height ? n->height : n->width;
    stub_unlock();
    return v;
}

JNIEXPORT jfloat JNICALL MEDIA(native_1getHeight)(JNIEnv *env, jobject thiz, jlong handle)
{
    (void) env, (void) thiz;
    return media_size(handle, 1);
}

JNIEXPORT jfloat JNICALL MEDIA(native_1getWidth)(JNIEnv *env, jobject thiz, jlong handle)
{
    (void) env, (void) thiz;
    return media_size(handle, 0);
}

JNIEXPORT void JNICALL MEDIA(native_1setVolume)(JNIEnv *env, jobject thiz, jlong handle, jfloat volume)
{
    (void) env, (void) thiz;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL)
        n->volume = volume;
    stub_unlock();
}

static jboolean media_add(jlong handle, jstring path, jint duration)
{
    jboolean added = JNI_FALSE;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL && path != NULL) {
        n->count++;
        n->duration_ms += duration > 0 ? duration : 0;
        added = JNI_TRUE;
    }
    stub_unlock();
    return added;
}

JNIEXPORT jboolean JNICALL MEDIA(native_1addImage)(JNIEnv *env, jobject thiz, jlong handle, jstring path,
                                                   jint duration)
{
    (void) env, (void) thiz;
    return media_add(handle, path, duration);
}

JNIEXPORT jboolean JNICALL MEDIA(native_1addMedia)(JNIEnv *env, jobject thiz, jlong handle, jstring path)
{
    (void) env, (void) thiz;
    return media_add(handle, path, 0);
}

/* ---- ComposedMedia, XMDresser, XMPerformer: counts of what was added; ComposedMedia sums durations ---- */

JNIEXPORT void JNICALL COMPOSED(native_1updateMediaObject)(JNIEnv *env, jclass cls, jlong handle, jboolean add,
                                                          jobject media)
{
    (void) cls;
    add_count(handle, add, java_duration(env, media));
}

JNIEXPORT void JNICALL DRESSER(native_1updateDresser)(JNIEnv *env, jclass cls, jlong handle, jboolean add,
                                                     jobject filter)
{
    (void) env, (void) cls, (void) filter;
    add_count(handle, add, 0);
}

JNIEXPORT void JNICALL PERFORMER(native_1updatePerformer)(JNIEnv *env, jclass cls, jlong handle, jboolean add,
                                                         jobject effect)
{
    (void) env, (void) cls, (void) effect;
    add_count(handle, add, 0);
}

/* ---- XMFilter: no filter library, so no attributes; names answer from the record ---- */

JNIEXPORT void JNICALL FILTER(native_1setFilterAttrValue)(JNIEnv *env, jclass cls, jlong handle, jobject attr)
{
    (void) env, (void) cls, (void) handle, (void) attr;
}

JNIEXPORT jobjectArray JNICALL FILTER(native_1getFilterAttrs)(JNIEnv *env, jclass cls, jlong handle)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    (void) cls, (void) handle;
    return string_class != NULL ? (*env)->NewObjectArray(env, 0, string_class, NULL) : NULL;
}

JNIEXPORT jstring JNICALL FILTER(native_1getFilterName)(JNIEnv *env, jclass cls, jlong handle)
{
    (void) cls;
    return text_or_empty(env, handle);
}

JNIEXPORT jstring JNICALL FILTER(native_1getFilterDesc)(JNIEnv *env, jclass cls, jlong handle)
{
    (void) cls, (void) handle;
    return (*env)->NewStringUTF(env, "");
}

/* ---- XMAudioDresser ---- */

JNIEXPORT void JNICALL AUDIODRESSER(native_1updateAudioDresser)(JNIEnv *env, jclass cls, jlong handle, jint id,
                                                               jfloat tempo, jfloat rate, jfloat pitch)
{
    (void) env, (void) cls;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL) {
        if (id != -1)
            n->mode = id;
        n->tempo = tempo;
        n->rate = rate;
        n->pitch = pitch;
    }
    stub_unlock();
}

/* ---- XMEffect ---- */

JNIEXPORT void JNICALL EFFECT(native_1setEffectRange)(JNIEnv *env, jclass cls, jlong handle, jint location,
                                                     jint length)
{
    (void) env, (void) cls;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL) {
        n->location = location;
        n->length = length;
    }
    stub_unlock();
}

JNIEXPORT jstring JNICALL EFFECT(native_1getEffectName)(JNIEnv *env, jclass cls, jlong handle)
{
    (void) cls;
    return text_or_empty(env, handle);
}

JNIEXPORT void JNICALL EFFECT(native_1setEffectEnable)(JNIEnv *env, jclass cls, jlong handle, jboolean enable)
{
    (void) env, (void) cls;
    stub_lock();
    stub_node *n = stub_get(handle);
    if (n != NULL)
        n->enabled = enable;
    stub_unlock();
}

/* ---- XMWriter: the engine writes the file itself; no frame and no audio, so the encoder threads end ---- */

#define FOURCC(s) ((unsigned) (s)[0] << 24 | (unsigned) (s)[1] << 16 | (unsigned) (s)[2] << 8 | (unsigned) (s)[3])

/* An MP4 file with an empty movie: ftyp, then moov holding only its movie header (time scale
 * 1000, duration 0, rate and volume 1, identity matrix). */
static void write_empty_movie(const char *path)
{
    const unsigned words[] = {
        24, FOURCC("ftyp"), FOURCC("isom"), 0x200, FOURCC("isom"), FOURCC("mp41"),
        116, FOURCC("moov"),
        108, FOURCC("mvhd"), 0, 0, 0, 1000, 0, 0x10000, 0x1000000, 0, 0,
        0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000,
        0, 0, 0, 0, 0, 0, 1,
    };
    unsigned char bytes[sizeof(words)];
    FILE *out = fopen(path, "wb");
    if (out == NULL)
        return;
    for (size_t i = 0; i < sizeof(words) / sizeof(words[0]); i++)
        for (int b = 0; b < 4; b++)
            bytes[i * 4 + b] = (unsigned char) (words[i] >> (24 - 8 * b));
    fwrite(bytes, 1, sizeof(bytes), out);
    fclose(out);
}

/* Writes the placeholder at the writer's mOutputFileName. */
static void writer_output(JNIEnv *env, jobject thiz)
{
    stub_node path = {0};
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID id = (*env)->GetFieldID(env, cls, "mOutputFileName", "Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstring name = (*env)->GetObjectField(env, thiz, id);
    stub_set_text(env, &path, name);
    if (name != NULL)
        (*env)->DeleteLocalRef(env, name);
    if (path.text != NULL && path.text[0] != '\0')
        write_empty_movie(path.text);
    free(path.text);
}

JNIEXPORT jboolean JNICALL WRITER(nativeDoCreate)(JNIEnv *env, jobject thiz)
{
    writer_output(env, thiz);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL WRITER(nativeDoDestroy)(JNIEnv *env, jobject thiz) { (void) env, (void) thiz; }

JNIEXPORT jboolean JNICALL WRITER(nativeDoDraw)(JNIEnv *env, jobject thiz, jintArray out_size, jlongArray pts)
{
    (void) env, (void) thiz, (void) out_size, (void) pts;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL WRITER(nativeDoAudio)(JNIEnv *env, jobject thiz, jobject out_buffer, jintArray out_size,
                                                 jint buffer_len, jlongArray pts)
{
    (void) env, (void) thiz, (void) out_buffer, (void) out_size, (void) buffer_len, (void) pts;
    return JNI_FALSE;
}

/* The writer's encoder could not start (no input surface): the engine writes the file without it. */
JNIEXPORT jboolean JNICALL WRITER(nativeDoError)(JNIEnv *env, jobject thiz, jint error)
{
    (void) error;
    writer_output(env, thiz);
    return JNI_TRUE;
}
