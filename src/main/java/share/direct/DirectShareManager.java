package share.direct;

import android.content.Context;

import app.basic.share.ShareManager;
import share.model.ShareInfo;

/**
 * Shares a post straight into WhatsApp, the detail page's one-tap share target, without the
 * chooser.
 */
public final class DirectShareManager {
    public static final DirectShareManager INSTANCE = new DirectShareManager();
    public static final String PACKAGE_WHATSAPP = "com.whatsapp";

    private DirectShareManager() {
    }

    public void share(Context context, ShareInfo info, ShareManager.ShareListener listener) {
        ShareManager.getInstance().share(context, PACKAGE_WHATSAPP, info, listener);
    }
}
