package app.clip.main.home.holder.header;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.clip.core.home.publish.download.task.DownloadItem;

import com.brinelin.clip.status.video.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uploads under way in the trending list's header: one line per upload (its title and how
 * far it is, or that it failed). items is filled by the publish listener, which then calls
 * notifyDataSetChanged on the main thread.
 */
public class TopicExposureTracker {
    public final List<DownloadItem> items = new CopyOnWriteArrayList<>();
    public final LinearLayout container;

    public TopicExposureTracker(LinearLayout container) {
        this.container = container;
    }

    public void notifyDataSetChanged() {
        container.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                container.getResources().getDisplayMetrics());
        for (DownloadItem item : items) {
            TextView line = new TextView(container.getContext());
            line.setPadding(padding * 2, padding, padding * 2, padding);
            line.setTextColor(container.getResources().getColor(R.color.text_primary));
            line.setText(describe(item));
            container.addView(line);
        }
    }

    /** "title  40%", or "title  !" once the upload failed or was refused. */
    public static String describe(DownloadItem item) {
        String title = item.title == null ? "" : item.title;
        if (item.status == DownloadItem.STATUS_FAILED || item.status == DownloadItem.STATUS_REFUSED) {
            return title + "  !";
        }
        return title + "  " + Math.max(0, Math.min(100, item.progress)) + "%";
    }
}
