/*
 * PosterPagerAdapter stores the total as postCount before forwarding here, so the tab title read
 * back from the adapter already carries the new count. Views are fetched through PosterActivity's
 * static getters.
 */
package app.clip.core.home.poster;

import android.text.TextUtils;
import android.widget.TextView;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;
import com.google.android.material.tabs.TabLayout;
import com.xl.thunder.commonui.widget.CustomTabLayout;

/**
 * What the publisher's first page of posts tells of the publisher reaches the header (a name
 * missing from the post it was opened from) and the posts tab (the count).
 */
public class AuthorLoadListener {
    public final PosterActivity activity;

    public AuthorLoadListener(PosterActivity activity) {
        this.activity = activity;
    }

    public void onAuthorLoaded(ResourceAuthorInfo author, int total) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        TextView nameView = PosterActivity.getUserNameView(activity);
        PostResource post = PosterActivity.getPostResource(activity);
        // Only an empty name is filled, so a name already shown from the opening post is kept; the
        // author is also saved into a post that had none, so the collapsed title bar can show the
        // name.
        if (author != null && nameView != null && TextUtils.isEmpty(nameView.getText())) {
            nameView.setText(author.getNickname());
            if (post != null && post.getAuthorInfo() == null) {
                post.setAuthorInfo(author);
            }
        }
        CustomTabLayout tabLayout = PosterActivity.getTabLayout(activity);
        PosterPagerAdapter adapter = PosterActivity.getPagerAdapter(activity);
        // Tab 0 is the only tab, since the adapter's count is 1.
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(0);
        if (tab != null && adapter != null) {
            tab.setText(adapter.getPageTitle(0));
        }
    }
}
