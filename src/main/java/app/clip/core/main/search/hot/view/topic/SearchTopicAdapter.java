package app.clip.core.main.search.hot.view.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clip.main.home.search.item.AdapterItem;
import app.search.hot.SearchWordKey;
import app.search.report.SearchTopicReporter;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic groups of the search page: a header row (type -1, the group's name) then a row of the
 * group's topics (type 2), one chip each; a tap opens the topic's page through the app's topic
 * link (/xlOpenTopicDetailPage). from is where the list is shown (the search tag); SOURCE is the
 * name of this page as the trending words report it.
 */
public class SearchTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String SOURCE = "search_page";
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_TOPICS = 2;
    public static String from = "";

    public final List<AdapterItem> dataList = new ArrayList<>();
    /** Reports each topic the list shows, once. */
    public final SearchTopicReporter reporter = new SearchTopicReporter(SOURCE);

    public void setData(List<AdapterItem> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            TextView title = new TextView(parent.getContext());
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            title.setPadding(padding + padding / 3, padding, padding, padding / 3);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            view = title;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_topic_view_holder, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = dataList.get(position).data;
        if (data instanceof SearchWordKey) {
            ((TextView) holder.itemView).setText(((SearchWordKey) data).keyword);
            return;
        }
        LinearLayout container = holder.itemView.findViewById(R.id.topic_container);
        container.removeAllViews();
        if (!(data instanceof SearchTopicInfo)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (SearchTopicInfo.TopicInfo topic : ((SearchTopicInfo) data).getTopicInfo()) {
            TextView chip = (TextView) inflater.inflate(R.layout.home_topic_item, container, false);
            chip.setText(topic.getName());
            chip.setOnClickListener(v -> openTopic(v.getContext(), topic));
            container.addView(chip);
            reporter.onItemShown(topic);
        }
    }

    /** The topic page link LaunchActivity routes: name, source, category and tag are required there. */
    public static Uri topicLink(SearchTopicInfo.TopicInfo topic) {
        return new Uri.Builder().scheme("vclip").authority("clip").path("/xlOpenTopicDetailPage")
                .appendQueryParameter("from", from)
                .appendQueryParameter("infoName", topic.getName())
                .appendQueryParameter("infoSource", topic.source)
                .appendQueryParameter("infoCategory", topic.getCategory())
                .appendQueryParameter("infoHashTag", topic.getHashTag())
                .appendQueryParameter("infoPoster", topic.getPoster())
                .build();
    }

    private static void openTopic(Context context, SearchTopicInfo.TopicInfo topic) {
        Intent intent = new Intent(Intent.ACTION_VIEW, topicLink(topic));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
