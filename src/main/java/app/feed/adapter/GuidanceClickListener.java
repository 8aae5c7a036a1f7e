package app.feed.adapter;

import app.clip.core.config.AppConfig;
import app.dorveria.UrlRouter;
import app.base.AppContext;

import com.brinelin.clipstatusvideo.ui.widget.ConsumerGuidanceDialog;

public class GuidanceClickListener implements ConsumerGuidanceDialog.OnConfirmListener {

    public GuidanceClickListener(ConsumerGuidanceManager manager) {
    }

    @Override
    public void onConfirm() {
        // Confirming opens the guidance URL from AppConfig through the scheme router, with the
        // application context.
        UrlRouter.openSchemeUrl(AppContext.getAppContext(), AppConfig.getInstance().consumerGuidance.url);
    }
}
