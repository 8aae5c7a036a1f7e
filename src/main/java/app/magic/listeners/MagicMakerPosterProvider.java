/*
 * Supplies the poster URL by reading the maker activity's status info on every call, so a replaced
 * status info is picked up without rebuilding this provider.
 */
package app.magic.listeners;

import app.clip.status.poster.source.Resource;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;

public class MagicMakerPosterProvider implements Resource {
    public final MagicMakerActivity activity;
    public MagicMakerPosterProvider(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getPosterUrl() {
        return MagicMakerActivity.getStatusInfo(activity).getPosterUrl();
    }
}
