/*
 * Builds one chip per hot word under the row's title each time a post is bound, removing the old
 * chips first. Each chip opens a search link that names this row's channel as its source.
 * createHolder inflates the row layout and hands the channel on.
 */
package app.home.trending;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.clip.main.common.HotTrendingInfo;
import app.feed.ad.holder.BaseHolder;
import app.feed.ad.holder.LinkOpener;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A hot-words row of the home feed: its name and its words; a tap on a word opens the search
 * result for it.
 */
public class TrendingBannerHolder extends BaseHolder {
    public final TextView titleView;
    public final LinearLayout wordsView;

    public TrendingBannerHolder(@NonNull View itemView, String channel) {
        super(itemView);
        this.channel = channel;
        titleView = itemView.findViewById(R.id.hot_words_title);
        wordsView = itemView.findViewById(R.id.hot_words_container);
    }

    public static TrendingBannerHolder createHolder(ViewGroup parent, String channel) {
        return new TrendingBannerHolder(createView(parent, R.layout.home_hot_words_view_holder), channel);
    }

    @Override
    public void bindData(int position, PostResource post) {
        this.item = post;
        HotTrendingInfo info = post == null ? null : post.getHotTrendingInfo();
        // Clearing before the null check keeps a recycled row from showing the previous post's
        // words when the new post has no hot-words info. The title is left as it was.
        wordsView.removeAllViews();
        if (info == null) {
            return;
        }
        titleView.setText(info.displayName);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (String word : info.words) {
            // Inflated against wordsView for its layout params, but attached only by addView
            // below.
            TextView chip = (TextView) inflater.inflate(R.layout.home_topic_item, wordsView, false);
            chip.setText(word);
            chip.setOnClickListener(v -> LinkOpener.open(v.getContext(), searchLink(word)));
            wordsView.addView(chip);
        }
    }

    /** The app's link to the search result page for word, from this list. */
    public String searchLink(String word) {
        // Channel "home" gives from=home_hot_words. Both values are URL-encoded, so a space or &
        // in a word cannot break the query.
        return "vclip://clip/xlOpenSearchResultPage?from=" + Uri.encode(channel + "_hot_words")
                + "&searchText=" + Uri.encode(word) + "&searchType=1";
    }
}
