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

    /** The invite code the referrer carries under the invite code key, empty when none. */
    public static String getInviteCode() {
        String referrer = getUtm();
        if (TextUtils.isEmpty(referrer)) {
            return "";
        }
        String code = Uri.parse("?" + referrer).getQueryParameter(InstallReferrer.getInstance().inviteCodeKey);
        return code == null ? "" : code;
    }
}
