package app.main.createtemplate.textpicture.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji used last, newest first, at most MAX_COUNT without repeats. Kept in memory while the
 * editor runs and written to preferences by save() (on every pause of the editor).
 */
public class RecentEmojiManager {

    public static final int MAX_COUNT = 32;
    public static final String PREFS = "template_recent_emoji";
    public static final String KEY = "recent";
    /** Separates the stored emoji; it occurs in no emoji. */
    public static final String SEPARATOR = "\n";

    private static RecentEmojiManager instance;

    private final List<String> recent = new ArrayList<>();
    private boolean loaded;
    private boolean dirty;

    public static synchronized RecentEmojiManager getInstance() {
        if (instance == null) {
            instance = new RecentEmojiManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String stored = prefs().getString(KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            for (String emoji : stored.split(SEPARATOR)) {
                if (!emoji.isEmpty() && !recent.contains(emoji) && recent.size() < MAX_COUNT) {
                    recent.add(emoji);
                }
            }
        }
    }

    /** A copy, newest first. */
    public synchronized List<String> getRecentEmojis() {
        load();
        return new ArrayList<>(recent);
    }

    public synchronized void add(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return;
        }
        load();
        recent.remove(emoji);
        recent.add(0, emoji);
        while (recent.size() > MAX_COUNT) {
            recent.remove(recent.size() - 1);
        }
        dirty = true;
    }

    public synchronized void save() {
        if (!dirty) {
            return;
        }
        dirty = false;
        prefs().edit().putString(KEY, TextUtils.join(SEPARATOR, recent)).apply();
    }
}
