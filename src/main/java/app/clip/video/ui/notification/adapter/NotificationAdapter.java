/*
 * Holds the rows in the order they were added and binds each one to item_notification_message.
 * updateData appends a page of messages. Each bind decides per row whether it is a broadcast (a
 * BroadcastMessage), whether it is unread (asked of the shared PageState), which picture to load,
 * and what a click reports and opens.
 */
package app.clip.video.ui.notification.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.clip.video.data.message.base.BroadcastItem;
import app.clip.video.ui.notification.state.PageState;
import app.dorveria.UrlRouter;
import app.magic.report.BroadcastReporter;

/**
 * The message center's rows: broadcasts (tagged "official") then the user's messages, each with
 * its icon, title, text, time and a dot while unread. A row with a link opens it in the app's web
 * page.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ItemHolder> {
    public final String pageFrom;
    public final PageState pageState;
    /**
     * Broadcasts and messages share this one list, and an index in it is the RecyclerView
     * position.
     */
    public final List<BroadcastItem> items = new ArrayList<>();

    public NotificationAdapter(String pageFrom, PageState pageState) {
        this.pageFrom = pageFrom;
        this.pageState = pageState;
    }

    /** Adds a page of messages after the rows shown. */
    public void updateData(List<NotificationMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Example: with 5 rows shown, a page of 20 lands at positions 5 to 24, and only that range
        // is announced, so the rows already on screen keep their place.
        int start = items.size();
        items.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView tag;
        final TextView title;
        final TextView content;
        final TextView time;
        final View unread;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.notification_icon);
            tag = itemView.findViewById(R.id.notification_tag);
            title = itemView.findViewById(R.id.notification_title);
            content = itemView.findViewById(R.id.notification_content);
            time = itemView.findViewById(R.id.notification_time);
            unread = itemView.findViewById(R.id.notification_unread);
        }

        void bind(BroadcastItem item) {
            boolean broadcast = item instanceof BroadcastMessage;
            tag.setVisibility(broadcast ? View.VISIBLE : View.GONE);
            title.setText(item.title);
            content.setText(item.content);
            // A date of zero or less leaves the time empty; otherwise the time reads relative to
            // now.
            time.setText(item.date > 0 ? DateUtils.getRelativeTimeSpanString(item.date) : "");
            unread.setVisibility(pageState.isUnread(item) ? View.VISIBLE : View.GONE);
            // The icon falls back to the image. When neither is set the drawable is cleared, so a
            // reused holder does not keep the previous row's picture.
            String iconUrl = !TextUtils.isEmpty(item.icon) ? item.icon : item.image;
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setImageDrawable(null);
            } else {
                Glide.with(icon).load(iconUrl).into(icon);
            }
            // The listener is set again on every bind, so it always holds the row now shown. Each
            // click is reported, but only a row with a link opens the web page.
            itemView.setOnClickListener(v -> {
                BroadcastReporter.reportMessageCenterPageClick(pageFrom, broadcast ? "official_item" : "user_item",
                        item.messageId, item.title, broadcast ? 1 : 0);
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    UrlRouter.openUrlWithType(v.getContext(), item.jumpUrl, item.title, 2, "message_center");
                }
            });
        }
    }
}
