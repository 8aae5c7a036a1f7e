/*
 * Stand-in for the internals of the absent native media libraries: the handle table behind
 * handles.h. One lock guards it; callers drop the lock before calling back into Java.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "handles.h"

static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;
static stub_node **table;
static jlong table_size;
static jlong next_handle = 1;

void stub_lock(void) { pthread_mutex_lock(&table_lock); }

void stub_unlock(void) { pthread_mutex_unlock(&table_lock); }

jlong stub_new(void)
{
    stub_node *n = calloc(1, sizeof(*n));
    if (n == NULL)
        return 0;
    if (next_handle >= table_size) {
        jlong size = table_size ? table_size * 2 : 64;
        stub_node **grown = realloc(table, (size_t) size * sizeof(*grown));
        if (grown == NULL) {
            free(n);
            return 0;
        }
        memset(grown + table_size, 0, (size_t) (size - table_size) * sizeof(*grown));
        table = grown;
        table_size = size;
    }
    n->volume = n->tempo = n->rate = n->pitch = 1.0f;
    table[next_handle] = n;
    return next_handle++;
}

stub_node *stub_get(jlong handle)
{
    return handle > 0 && handle < table_size ? table[handle] : NULL;
}

stub_node *stub_take(jlong handle)
{
    stub_node *n = stub_get(handle);
    if (n != NULL)
        table[handle] = NULL;
    return n;
}

void stub_free_node(JNIEnv *env, stub_node *n)
{
    if (n == NULL)
        return;
    if (n->callback != NULL)
        (*env)->DeleteGlobalRef(env, n->callback);
    free(n->text);
    free(n->items);
    free(n);
}

jlong stub_field_get(JNIEnv *env, jobject obj, const char *field)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, field, "J");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetLongField(env, obj, id);
}

void stub_field_set(JNIEnv *env, jobject obj, const char *field, jlong value)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, field, "J");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetLongField(env, obj, id, value);
}

void stub_set_text(JNIEnv *env, stub_node *n, jstring str)
{
    const char *chars;
    free(n->text);
    n->text = NULL;
    if (str == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, str, NULL);
    if (chars == NULL)
        return;
    n->text = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
}
