/*
 * Receives broadcasts for the magic status fragment. When the page show action arrives while the
 * fragment's activity is alive, it records "magic_make_complete" as the source tab and copies it
 * onto the adapter.
 */
package app.magic.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class MagicMakeCompleteReceiver extends BroadcastReceiver {
    public final MagicStatusFragment fragment;

    public MagicMakeCompleteReceiver(MagicStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Liveness is checked first, so a broadcast that arrives after the activity is gone
        // touches neither the fragment nor the adapter.
        if (!MagicStatusFragment.isActivityAlive(fragment)) return;
        if (context == null || intent == null) return;
        if (TextUtils.equals(intent.getAction(), MagicStatusFragment.PAGE_SHOW_ACTION)) {
            MagicStatusFragment.setSourceTab(fragment, "magic_make_complete");
            // The value is read back through getSourceTab, so the adapter holds exactly what the
            // fragment stored.
            MagicStatusFragment.getAdapter(fragment).sourceTab = MagicStatusFragment.getSourceTab(fragment);
        }
    }
}
