/*
 * Passes the ad plugin dialog's delete action back to the owning fragment, together with the
 * cached ad config. Cancel does nothing.
 */
package app.magic.listeners;

import app.ad.bean.AdConfigCache;

import com.brinelin.clipstatusvideo.main.magic.ui.AdPluginDialog;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

public class MagicAdCallback implements AdPluginDialog.AdPluginClickListener {
    public final MagicStatusFragment fragment;
    public final AdConfigCache resultHandler;

    public MagicAdCallback(MagicStatusFragment fragment, AdConfigCache resultHandler) {
        this.fragment = fragment;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onCancel() {}

    @Override
    public void onDelete(String vcccCode, PostResource post) {
        // The code and post arguments are ignored. Only the fragment and config given to the
        // constructor reach onAdPluginLoaded.
        MagicStatusFragment.onAdPluginLoaded(fragment, resultHandler);
    }
}
