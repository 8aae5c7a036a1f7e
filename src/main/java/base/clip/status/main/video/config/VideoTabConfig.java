/*
 * Caches one visited flag in memory: load reads it from preferences and markVisited writes it
 * through. Until load runs, the flag reads false.
 */
package base.clip.status.main.video.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/** Whether the user has opened the video tab yet ("visited" in "sp_video_tab_guide"), loaded at start. */
public class VideoTabConfig {

    private static final VideoTabConfig INSTANCE = new VideoTabConfig();

    public static VideoTabConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Volatile so a value set on one thread is seen by readers on others.
     */
    public volatile boolean visited;

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("sp_video_tab_guide", Context.MODE_PRIVATE);
    }

    public void load() {
        visited = prefs().getBoolean("visited", false);
    }

    public void markVisited() {
        visited = true;
        prefs().edit().putBoolean("visited", true).apply();
    }
}
