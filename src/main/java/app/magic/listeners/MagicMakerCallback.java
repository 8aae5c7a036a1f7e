package app.magic.listeners;

import android.view.View;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.magic.network.MagicNetFetcher;

/**
 * The maker's template-detail listener: MagicNetFetcher fills the screen through it when it was
 * opened by id only, and the error page's retry asks for the detail again.
 */
public class MagicMakerCallback implements MagicNetFetcher.DetailListener {

    public final MagicMakerActivity activity;

    public MagicMakerCallback(MagicMakerActivity activity) {
        this.activity = activity;
    }

    public void onRetryClick(View view) {
        activity.mErrorBlankContainer.setVisibility(View.GONE);
        MagicMakerActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
        MagicMakerActivity.accessNetFetcher(activity).fetchDetail(MagicMakerActivity.accessMagicId(activity));
    }
}
