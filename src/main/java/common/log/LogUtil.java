/*
 * Static helpers with no shared state beyond one log tag. The builder methods return a
 * StringBuilder seeded with the given parts for the caller to keep appending to, and the string
 * methods return finished concatenations. Logging wrappers write the joined message under that tag
 * and hand it back. Intent factories, a layout inflater, single-key preference writers,
 * media-composition setup and a one-parameter analytics report round it out. Many members are
 * aliases that delegate to, or repeat, another with identical behavior, so changing one form does
 * not change its twins unless it delegates.
 */
package common.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;

/**
 * The app's grab-bag of small helpers that the first commit imports as LogUtil under many package
 * names: log-message builders, debug logging, string and path joining, Intent factories and
 * SharedPreferences writers. Written from its callers; every other LogUtil import points here.
 */
public final class LogUtil {

    /**
     * The one tag for both debug and info output, so filtering the log by it shows every message
     * these wrappers write.
     */
    private static final String TAG = "LogUtil";

    /**
     * No instances are made; every member is called statically.
     */
    private LogUtil() {
    }

    // ---- StringBuilder starters: a builder holding the given parts, for the caller to append to.

    public static StringBuilder newBuilder(String text) {
        // new StringBuilder(String) throws NullPointerException on a null text, unlike the
        // concatenating methods below, which write "null"; the same holds for every starter here
        // that takes its text first.
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder buildMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder log(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder build(String text) {
        return new StringBuilder(text);
    }

    /**
     * append(long) writes decimal digits: build("t=", 1500, "ms") gives "t=1500ms".
     */
    public static StringBuilder build(String head, long value, String tail) {
        return new StringBuilder(head).append(value).append(tail);
    }

    public static StringBuilder buildLog(String text) {
        return new StringBuilder(text);
    }

    /**
     * The parts are appended in argument order: buildLog("w=", 720, " h=", 1280, "") gives "w=720
     * h=1280".
     */
    public static StringBuilder buildLog(String first, int a, String second, int b, String third) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }

    public static StringBuilder joinToBuilder(String first, int a, String second, int b, String third) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }

    public static StringBuilder buildIndexedMessage(String head, int index, String tail) {
        return new StringBuilder(head).append(index).append(tail);
    }

    /**
     * append(Object) goes through String.valueOf, so a null value shows as "null"; this
     * three-argument b returns a builder, while the two-argument b below returns a String.
     */
    public static StringBuilder b(String head, Object value, String tail) {
        return new StringBuilder(head).append(value).append(tail);
    }

    // ---- Finished strings.

    public static String b(String text, Object value) {
        // String concatenation turns null into "null": b("id=", null) gives "id=null".
        return text + value;
    }

    public static String concat(String text, Object value) {
        return text + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * A String comes first, so each + concatenates rather than adds: concat("x", 3, "y", 4) gives
     * "x3y4", not "x7".
     */
    public static String concat(String first, int a, String second, int b) {
        return first + a + second + b;
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String concatObject(String text, Object value) {
        return text + value;
    }

    public static String join(String text, Object value) {
        return text + value;
    }

    /** Base URL, separator, query and the fragment or rest that followed the query point. */
    public static String join(String base, String separator, String query, String rest) {
        return base + separator + query + rest;
    }

    /** url + separator ("?" or "&") + key + the rest of the parameter. */
    public static String appendParam(String url, String separator, String key, String rest) {
        // appendParam("u", "&", "k", "=v") gives "u&k=v"; no separator is chosen or checked here.
        return url + separator + key + rest;
    }

    public static String buildPattern(String open, String key, String rest) {
        return open + key + rest;
    }

    /**
     * No slash is added, so dir must end with one: ("/data/", "a.mp4") gives "/data/a.mp4", while
     * ("/data", "a.mp4") gives "/dataa.mp4".
     */
    public static String buildPath(String dir, String name) {
        return dir + name;
    }

    /**
     * The caller's builder keeps what is appended, so reusing it for a second call adds onto the
     * first path.
     */
    public static String appendPath(StringBuilder builder, String root, String path) {
        return builder.append(root).append(path).toString();
    }

    public static String appendPaths(StringBuilder builder, String root, String dir, String name) {
        return builder.append(root).append(dir).append(name).toString();
    }

    public static String buildWithLong(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    public static String buildWithStrings(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }

    public static void appendKeyValue(StringBuilder builder, String key, String separator, String value) {
        builder.append(key).append(separator).append(value);
    }

    /** (to - from) * fraction + base: a linear step from "from" towards "to". */
    public static float interpolate(float to, float from, float fraction, float base) {
        // interpolate(10, 2, 0.25, 2) gives (10 - 2) * 0.25 + 2 = 4; base is added as given and is
        // not forced to equal from.
        return (to - from) * fraction + base;
    }

    // ---- Debug logging: writes "text + value" to the debug log and returns it.

    public static String log(String text, Object value) {
        // Returning the message lets a caller log it and reuse the same text in one expression.
        return print(text + value);
    }

    public static String log(String first, int a, String second, int b) {
        return print(first + a + second + b);
    }

    public static String d(String text, String value) {
        return print(text + value);
    }

    public static String debug(String text, String value) {
        return print(text + value);
    }

    /**
     * The only wrapper that writes at info level; it bypasses print, which writes at debug level.
     */
    public static String info(String text, Object value) {
        String message = text + value;
        Log.i(TAG, message);
        return message;
    }

    public static String logConcat(String text, String value) {
        return print(text + value);
    }

    public static String logDebug(String text, int value) {
        return print(text + value);
    }

    public static String logInt(String text, int value) {
        return print(text + value);
    }

    public static String logValue(String text, long value) {
        return print(text + value);
    }

    public static String logState(String text, boolean value) {
        return print(text + value);
    }

    public static String logWithValue(String text, Object value) {
        return print(text + value);
    }

    /**
     * Every debug-level wrapper funnels through here, so changing the level or tag here changes
     * all of them.
     */
    private static String print(String message) {
        Log.d(TAG, message);
        return message;
    }

    // ---- Intents: an explicit Intent for the activity, carrying one string extra.

    public static Intent createIntent(Context context, Class<?> activity, String key, String value) {
        // Naming the activity class makes the Intent explicit, so no intent filter is consulted
        // when it is started.
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, value);
        return intent;
    }

    public static Intent newIntent(Context context, Class<?> activity, String key, String value) {
        return createIntent(context, activity, key, value);
    }

    public static Intent buildIntent(Context context, Class<?> activity, String key, String value) {
        return createIntent(context, activity, key, value);
    }

    // ---- Views.

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The parent only supplies the context (and its theme); with attachToRoot true and a
        // non-null root, LayoutInflater returns the root rather than the inflated view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    // ---- SharedPreferences writers: one key, written in the background with apply().

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure; each writer opens its own editor, so writing several keys
        // this way costs one commit per key.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void saveInt(SharedPreferences prefs, String key, int value) {
        putInt(prefs, key, value);
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** A composition of the given pixel size. */
    public static ComposedMedia newComposedMedia(int width, int height) {
        // The pixel size is set straight after construction, before the composition is handed out.
        ComposedMedia media = new ComposedMedia();
        media.setPixelSize(width, height);
        return media;
    }

    public static ComposedMedia createComposedMedia(int width, int height) {
        return newComposedMedia(width, height);
    }

    /** Gives the object its layout and returns a fresh time layout for the caller to fill in. */
    public static XMTimeLayout applyLayout(MediaObject object, XMLayout layout) {
        // The layout is set on the object, but this method does not attach the new time layout to
        // it; the caller must do that.
        object.setLayout(layout);
        return new XMTimeLayout();
    }

    public static XMTimeLayout createTimeLayout(MediaObject object, XMLayout layout) {
        return applyLayout(object, layout);
    }

    /** Sends an analytics event with one parameter, e.g. ("vclip_video", "video_page_show", "from", "home"). */
    public static void reportEvent(String event, String action, String key, String value) {
        // The event is sent right after its single put, so this method cannot add further
        // parameters.
        AnalyticsEvent report = AnalyticsEvent.newReport(event, action);
        report.put(key, value);
        AnalyticsManager.instance.send(report);
    }
}
