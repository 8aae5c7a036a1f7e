/*
 * Gives the poster loader the avatar URL of the user info already cached on the fragment, without
 * re-reading the session.
 */
package app.personal.likes;

import app.clip.status.poster.source.Resource;

public class PosterUrlProvider implements Resource {
    public PosterUrlProvider(MeTabFragment meTabFragment) {
        fragment = meTabFragment;
    }

    @Override
    public String getPosterUrl() {
        // Reads the fragment's cached user info as it stands.
        return fragment.userInfo.avatarUrl;
    }

    public final MeTabFragment fragment;
}
