package app.feed.ad.operation;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinelin.clip.status.video.R;

/**
 * A video operation row of the home feed; it shows the video's poster like an image banner and a
 * tap opens its link.
 */
public class OperationBannerViewHolder extends BannerViewHolder {

    public OperationBannerViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }

    public static OperationBannerViewHolder create(ViewGroup parent, String channel) {
        return new OperationBannerViewHolder(createView(parent, R.layout.home_op_banner_view_holder), channel);
    }
}
