/*
 * Shows a home list's topic tags as chips. create inflates the row layout; bindTopics copies the
 * items into topics, replaces the old chips with one per topic, and hides the container when there
 * are none. A tapped chip opens its topic's action url through LinkOpener.
 */
package app.feed.ad.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHolder;
import app.feed.ad.holder.LinkOpener;
import app.status.core.home.topic.model.TopicItem;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first row of a home list: the tab's topic tags. A tap opens the topic's link.
 */
public class TopicViewHolder extends BaseHolder {
    public final LinearLayout container;
    public final List<TopicItem> topics = new ArrayList<>();

    public TopicViewHolder(@NonNull View itemView, String channel) {
        super(itemView);
        this.channel = channel;
        container = itemView.findViewById(R.id.topic_container);
    }

    public static TopicViewHolder create(ViewGroup parent, String channel) {
        return new TopicViewHolder(createView(parent, R.layout.home_topic_view_holder), channel);
    }

    /** Shows the topics; none hides the row's content. */
    public void bindTopics(List<TopicItem> items) {
        topics.clear();
        if (items != null) {
            topics.addAll(items);
        }
        // A recycled holder still has the chips from its last bind, so they are removed before new
        // ones are added.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (TopicItem topic : topics) {
            // attachToRoot is false so that inflate returns the chip itself; addView attaches it
            // below. With true it would return the container, and the TextView cast would fail.
            TextView chip = (TextView) inflater.inflate(R.layout.home_topic_item, container, false);
            chip.setText(topic.title);
            chip.setOnClickListener(v -> {
                // The action is checked at tap time, so tapping a topic without one does nothing.
                if (topic.action != null) {
                    LinkOpener.open(v.getContext(), topic.action.url);
                }
            });
            container.addView(chip);
        }
        container.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
