/*
 * Routes each recognised action to a main-screen tab through MainActivity.startMainTab, passing
 * the tab key and a source label. The post actions also open the entry dialog, labelled by the
 * action that arrived.
 */
package base.clip.status.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.createtemplate.entry.TemplateEntryDialog;
import com.brinelin.clipstatusvideo.main.MainActivity;

import java.lang.ref.WeakReference;

/**
 * The main screen's local broadcasts: check-in and coin page open the coin tab, the magic check-in
 * the magic tab, a detail status the home tab, and the post broadcasts open the publish entry
 * dialog on the home tab.
 */
public class MainActionReceiver extends BroadcastReceiver {

    /**
     * Held weakly so the registered receiver does not keep a finished screen alive.
     */
    private final WeakReference<FragmentActivity> activity;

    public MainActionReceiver(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FragmentActivity host = activity.get();
        // A switch on a null action string would throw, so intents without an action are dropped,
        // as are cleared or finishing hosts.
        if (host == null || host.isFinishing() || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case MainActivity.ACTION_CHECK_IN:
                MainActivity.startMainTab(host, "coin", "check_in");
                break;
            case MainActivity.ACTION_OPEN_COIN_PAGE:
                MainActivity.startMainTab(host, "coin", "coin_page");
                break;
            case MainActivity.ACTION_MAGIC_CHECK_IN:
                MainActivity.startMainTab(host, "magic", "check_in");
                break;
            case MainActivity.ACTION_OPEN_DETAIL_STATUS:
                MainActivity.startMainTab(host, "home", "detail_status");
                break;
            // Both post actions share this branch; the dialog source is "task" for
            // ACTION_OPEN_POST_DIALOG and "message" for the other.
            case MainActivity.ACTION_OPEN_POST_DIALOG:
            case MainActivity.ACTION_OPEN_POST_DIALOG_FROM_MESSAGE:
                MainActivity.startMainTab(host, "home", "post_dialog");
                // The dialog opens only while the fragment manager has not saved its state;
                // otherwise only the tab switch happens.
                if (!host.getSupportFragmentManager().isStateSaved()) {
                    TemplateEntryDialog.showEntryDialog(host.getSupportFragmentManager(),
                            MainActivity.ACTION_OPEN_POST_DIALOG.equals(intent.getAction()) ? "task" : "message");
                }
                break;
            // Unknown actions are ignored.
            default:
                break;
        }
    }
}
