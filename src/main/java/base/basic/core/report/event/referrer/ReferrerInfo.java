package base.basic.core.report.event.referrer;

import android.net.Uri;
import android.text.TextUtils;

/** Values read out of the install referrer: the utm pairs and the invite code. */
public final class ReferrerInfo {

    private ReferrerInfo() {
    }

    /** The referrer's utm pairs ("utm_source=...&..."), empty without a referrer. */
    public static String getUtm() {
        return InstallReferrer.getInstance().getReferrer();
    }

    /**
     * The invite code an invite referrer (utm_campaign=invitecode or utm_source=invite) carries
     * under the invite code key, empty when none or when the referrer is no invite.
     */
    public static String getInviteCode() {
        String referrer = getUtm();
        if (TextUtils.isEmpty(referrer)) {
            return "";
        }
        Uri uri = Uri.parse("?" + referrer);
        InstallReferrer keys = InstallReferrer.getInstance();
        if (!"invitecode".equals(uri.getQueryParameter(keys.campaignKey))
                && !"invite".equals(uri.getQueryParameter(keys.sourceKey))) {
            return "";
        }
        String code = uri.getQueryParameter(keys.inviteCodeKey);
        return code == null ? "" : code;
    }
}
