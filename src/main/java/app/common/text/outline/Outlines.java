/*
 * Thin wrappers: two StringBuilder starters, plain concatenation of a text with any value, and
 * four typed preference writers. Each writer opens an editor, stores one key and calls apply.
 */
package app.common.text.outline;

import android.content.SharedPreferences;

/**
 * Small text and preference helpers of AdReportUtils: message builders and one-value preference
 * writes (applied in the background).
 */
public final class Outlines {

    private Outlines() {
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Concatenation turns a null value into "null"; e.g. join("count=", 3) gives "count=3".
     */
    public static String join(String text, Object value) {
        return text + value;
    }

    /**
     * Each put is its own edit and apply, so writing several keys makes several separate commits
     * rather than one batch.
     */
    public static void put(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
