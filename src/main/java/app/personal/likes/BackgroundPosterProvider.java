/*
 * Supplies the URL for the profile header's poster. Before answering, it re-reads the current
 * login session into the fragment. Logged in, the answer is the avatar URL. Logged out, it paints
 * the header and collapsed toolbar with the default color and answers an empty string.
 */
package app.personal.likes;

import app.clip.status.poster.source.Resource;
import app.sdk.account.AccountManager;

import com.brinelin.clip.status.video.R;

public class BackgroundPosterProvider implements Resource {
    public BackgroundPosterProvider(MeTabFragment meTabFragment) {
        fragment = meTabFragment;
    }

    @Override
    public String getPosterUrl() {
        // Overwrites the fragment's cached user info with the live session each time, so a logout
        // since the last call is noticed here.
        fragment.userInfo = AccountManager.Holder.INSTANCE.sessionHolder.session;
        if (fragment.userInfo != null) {
            return fragment.userInfo.avatarUrl;
        } else {
            // Header background and scrim get the same color so the collapsed and expanded toolbar
            // match when there is no avatar.
            int defaultColor = fragment.getResources().getColor(R.color.vod_music_player_bg_default_color);
            fragment.headerView.setBackgroundColor(defaultColor);
            fragment.collapsingToolbar.setContentScrimColor(defaultColor);
        }
        return "";
    }

    public final MeTabFragment fragment;
}
