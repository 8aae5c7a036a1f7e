package base.basic.core.report.event.referrer;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The install referrer the store handed the app (utm pairs joined by "&"), kept in
 * "install_referrer" once received (setReferrer), and the keys an invite link uses in it: an
 * invite has utm_campaign=invitecode or utm_source=invite, and its code under utm_content.
 */
public class InstallReferrer {

    private static final InstallReferrer INSTANCE = new InstallReferrer();

    public static InstallReferrer getInstance() {
        return INSTANCE;
    }

    public final String campaignKey = "utm_campaign";
    public final String sourceKey = "utm_source";
    public final String inviteCodeKey = "utm_content";

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("install_referrer", Context.MODE_PRIVATE);
    }

    /** Empty until the referrer was received. */
    public String getReferrer() {
        return prefs().getString("referrer", "");
    }

    public void setReferrer(String referrer) {
        prefs().edit().putString("referrer", referrer == null ? "" : referrer).apply();
    }
}
