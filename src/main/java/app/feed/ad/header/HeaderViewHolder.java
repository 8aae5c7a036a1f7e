package app.feed.ad.header;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.clip.main.home.holder.header.TopicExposureTracker;
import app.feed.ad.holder.BaseHolder;

import com.brinelin.clip.status.video.R;

/**
 * The trending list's header row, the block of the user's uploads under way; it is shown only
 * while there are any. Its exposure is reported once each time it becomes visible.
 */
public class HeaderViewHolder extends BaseHolder {
    public final View content;
    public final HeaderExposure exposureTracker = new HeaderExposure();
    /** The uploads listed in the header. */
    public final TopicExposureTracker topicTracker;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.header_content);
        topicTracker = new TopicExposureTracker((LinearLayout) content);
    }

    public static HeaderViewHolder create(ViewGroup parent) {
        return new HeaderViewHolder(createView(parent, R.layout.home_header_view_holder));
    }

    public void setHeaderVisible(boolean visible) {
        content.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            exposureTracker.reported = false;
        }
    }

    /** Reports "home_header_show" when the header is on screen and not yet reported. */
    public class HeaderExposure {
        public boolean reported;

        public void checkExposure() {
            if (reported || content.getVisibility() != View.VISIBLE || !itemView.isShown()) {
                return;
            }
            reported = true;
            AnalyticsEvent event = AnalyticsEvent.newReport("vclip_homepage", "home_header_show");
            event.put("tabid", channel);
            AnalyticsManager.instance.send(event);
        }
    }
}
