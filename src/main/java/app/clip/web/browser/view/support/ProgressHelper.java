package app.clip.web.browser.view.support;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The browser's load progress bar. While the page reports less than 90 %, a timer moves the bar on
 * by itself (ProgressTimerTask), slower the nearer it gets to 90 %; the page's own progress wins
 * when it is ahead. complete() fills the bar and hides it a moment later.
 */
public class ProgressHelper {
    public static final int CREEP_LIMIT = 90;

    public ProgressBar progressBar;
    /** The page's own progress. */
    public int progress;
    public int step;
    public long interval = 100L;
    public Timer timer = new Timer("browser-progress", true);
    public TimerTask progressTask;
    public Runnable completeTask;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** A page started: the bar shows from 0. */
    public void start() {
        cancelCompleteTask();
        cancelProgressTask();
        progress = 0;
        step = 0;
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /** One timer step, on the main thread: 1/10 of the way left to 90 %, at least 1 %. */
    public void advance() {
        if (progressBar == null) {
            return;
        }
        step++;
        int current = Math.max(progressBar.getProgress(), progress);
        if (current >= CREEP_LIMIT) {
            cancelProgressTask();
            return;
        }
        progressBar.setProgress(Math.min(CREEP_LIMIT, current + Math.max(1, (CREEP_LIMIT - current) / 10)));
    }

    public void complete() {
        cancelProgressTask();
        if (progressBar == null || completeTask != null) {
            return;
        }
        progressBar.setProgress(100);
        completeTask = () -> {
            completeTask = null;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(completeTask, 300L);
    }

    public void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public void cancelCompleteTask() {
        if (completeTask != null) {
            handler.removeCallbacks(completeTask);
            completeTask = null;
        }
    }
}
