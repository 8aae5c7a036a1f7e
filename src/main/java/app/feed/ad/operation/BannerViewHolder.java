/*
 * Builds an operation row from the home_op_banner layout in create and binds a post's HomeOpInfo.
 * A null post, or a post without op info, leaves the views untouched but still replaces item.
 */
package app.feed.ad.operation;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.clip.main.feature.feed.data.HomeOpInfo;
import app.feed.ad.holder.BaseHolder;
import app.feed.ad.holder.LinkOpener;
import app.image.ImageLoader;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * An image operation row of the home feed: poster, title and button; a tap opens its link.
 * channel is the list's channel with "_banner" appended.
 */
public class BannerViewHolder extends BaseHolder {
    public final ImageView posterView;
    public final TextView titleView;
    public final TextView buttonView;

    public BannerViewHolder(@NonNull View itemView, String channel) {
        super(itemView);
        this.channel = channel;
        posterView = itemView.findViewById(R.id.banner_poster);
        titleView = itemView.findViewById(R.id.banner_title);
        buttonView = itemView.findViewById(R.id.banner_button);
    }

    public static BannerViewHolder create(ViewGroup parent, String channel) {
        return new BannerViewHolder(createView(parent, R.layout.home_op_banner_view_holder), channel);
    }

    @Override
    public void bindData(int position, PostResource post) {
        this.item = post;
        // Both a null post and a post without op info end binding here.
        HomeOpInfo info = post == null ? null : post.getHomeOpInfo();
        if (info == null) {
            return;
        }
        titleView.setText(info.title);
        buttonView.setText(info.buttonText);
        // The button is hidden when its text is null or empty, so then only the poster and title
        // show.
        buttonView.setVisibility(TextUtils.isEmpty(info.buttonText) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(info.posterUrl, posterView);
        // The listener captures this bind's info, so each rebind replaces the link. When
        // LinkOpener returns false because there is no link or nothing can open it, the tap does
        // nothing.
        itemView.setOnClickListener(v -> LinkOpener.open(v.getContext(), info.jumpUrl));
    }
}
