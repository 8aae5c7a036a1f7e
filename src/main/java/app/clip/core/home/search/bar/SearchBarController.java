/*
 * Drives a TextSwitcher of search hints. The list starts with the app's own hint, and a network
 * request appends distinct topic names to it. Once start is called, a Timer posts to the main
 * thread every SWITCH_INTERVAL ms and advances hintIndex around the list. The click listener reads
 * currentHint when tapped, so the search page gets whatever hint is showing at that moment.
 */
package app.clip.core.home.search.bar;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.Request;
import com.brinelin.clip.status.video.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.feed.ad.holder.LinkOpener;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The home page's search bar: its hint turns every 4 s through the popular topic names (from
 * /yoyo/vclip/topics, after the app's own hint) while not paused, and a tap opens the search page
 * with the hint shown.
 */
public class SearchBarController {
    public static final long SWITCH_INTERVAL = 4000L;

    public final Activity activity;
    public final TextSwitcher textSwitcher;
    public final View clickView;
    /**
     * Index 0 always holds the app's own hint, and loadHints only appends names not already
     * present.
     */
    public final List<String> hintTexts = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both readers wrap it with modulo, so it stays in range as the list grows.
     */
    public int hintIndex = 0;
    public long lastSwitchTime = 0;
    public boolean paused = false;
    public Timer timer;
    public TimerTask task;

    public SearchBarController(Activity activity, TextSwitcher textSwitcher, View clickView) {
        this.activity = activity;
        this.textSwitcher = textSwitcher;
        this.clickView = clickView;
        hintTexts.add(activity.getString(R.string.home_search_hint));
        // The factory builds the two views the switcher alternates between, and it has to be set
        // before setCurrentText can show anything.
        textSwitcher.setFactory(() -> {
            TextView text = new TextView(activity);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setSingleLine(true);
            text.setTextColor(0xFF999999);
            text.setTextSize(13);
            return text;
        });
        textSwitcher.setCurrentText(hintTexts.get(0));
        // The hint is encoded at tap time, so a topic name with spaces or '&' stays inside the
        // hitText parameter.
        clickView.setOnClickListener(v -> LinkOpener.open(activity, "vclip://clip/xlOpenSearchPage?from=home_top&hitText="
                + Uri.encode(currentHint())));
        loadHints();
    }

    public String currentHint() {
        // The list is never empty because the constructor adds one hint, so the modulo never
        // divides by zero.
        return hintTexts.get(hintIndex % hintTexts.size());
    }

    /** Starts turning the hints (on the present timer, or a new one). */
    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the switch is posted to the
                // main-looper handler, where the TextSwitcher may be touched.
                handler.post(() -> {
                    // While only the app's own hint exists (topics empty or not yet loaded), the
                    // bar stays still.
                    if (!paused && hintTexts.size() > 1) {
                        switchText();
                    }
                });
            }
        };
        // The first switch comes 4 s after start, then every 4 s. For example, hints [own, A, B]
        // show A at 4 s, B at 8 s and own again at 12 s.
        timer.schedule(task, SWITCH_INTERVAL, SWITCH_INTERVAL);
    }

    /** Shows the next hint. */
    public void switchText() {
        // With 3 hints and index 2, the next index is (2+1)%3 = 0.
        hintIndex = (hintIndex + 1) % hintTexts.size();
        textSwitcher.setText(hintTexts.get(hintIndex));
        lastSwitchTime = System.currentTimeMillis();
    }

    void loadHints() {
        new NetworkHelper().addRequest(new JsonRequest(Request.Method.GET, ApiHost.getUrl("/yoyo/vclip/topics"),
                (JSONObject json) -> {
                    JSONArray groups = json.optJSONArray("data");
                    // The null checks sit in the loop conditions, so a missing data array, group
                    // or items array is skipped instead of throwing.
                    for (int i = 0; groups != null && i < groups.length(); i++) {
                        JSONObject group = groups.optJSONObject(i);
                        JSONArray items = group == null ? null : group.optJSONArray("items");
                        for (int j = 0; items != null && j < items.length(); j++) {
                            // A missing item object or name gives an empty string, which is
                            // dropped, as are duplicates.
                            String name = items.optJSONObject(j) == null ? "" : items.optJSONObject(j).optString("name");
                            if (!name.isEmpty() && !hintTexts.contains(name)) {
                                hintTexts.add(name);
                            }
                        }
                    }
                }, error -> { }));
    }
}
