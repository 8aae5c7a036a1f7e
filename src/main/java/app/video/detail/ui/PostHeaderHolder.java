/*
 * Shows a post's author nickname and title and passes title taps to an optional listener. The
 * constructor finds the views once, and bind fills them for each post.
 */
package app.video.detail.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import core.app.feature.detail.item.PostItem;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

public class PostHeaderHolder {

    public TextView userNameView;
    public TextView titleView;

    public TitleClickListener clickListener;

    public PostHeaderHolder(View root) {
        userNameView = root.findViewById(R.id.tv_user_name);
        titleView = root.findViewById(R.id.tv_title);
        titleView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onTitleClick();
            }
        });
    }

    public void bind(PostItem item) {
        ResourceAuthorInfo authorInfo = item.resource.getAuthorInfo();
        // With no author record the nickname view keeps its previous text.
        if (authorInfo != null) {
            userNameView.setText(authorInfo.getNickname());
        }
        // An empty title hides the view; a non-empty one makes it visible again, so holders can be
        // reused across posts.
        if (TextUtils.isEmpty(item.resource.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.resource.getTitle());
        }
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

}
