/*
 * Broadcast receiver that re-shows the me tab's login prompt and its spacer view when a broadcast
 * with the fragment's login-show action arrives.
 */
package app.personal.likes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

public class RefreshReceiver extends BroadcastReceiver {
    public RefreshReceiver(MeTabFragment meTabFragment) {
        super();
        fragment = meTabFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast without a context or intent is ignored.
        if (context == null || intent == null) return;
        // TextUtils.equals tolerates a null action, so an intent without an action is ignored.
        if (!TextUtils.equals(intent.getAction(), MeTabFragment.loginShowKey)) {
            return;
        }
        fragment.loginView.setVisibility(View.VISIBLE);
        fragment.spandView.setVisibility(View.VISIBLE);

    }

    public final MeTabFragment fragment;
}
