/*
 * On confirm, opens the consumer guidance URL from the app config through UrlRouter, using the
 * application context.
 */
package app.feed.adapter;

import app.clip.core.config.AppConfig;
import app.dorveria.UrlRouter;
import app.base.AppContext;

import com.app.main.home.guide.HomeGuidanceClickListener;

public class GuidanceClickListener implements HomeGuidanceClickListener {

    public GuidanceClickListener(ConsumerGuidanceManager manager) {
    }

    @Override
    public void onConfirm() {
        UrlRouter.openSchemeUrl(AppContext.getAppContext(), AppConfig.getInstance().consumerGuidance.url);
    }
}
