package app.clip.main.home.publish.task;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.clip.core.home.publish.download.task.DownloadItem;

/**
 * Whether a finished upload's reward may pop up: while another dialog of the page is on screen
 * the reward dialog is not stacked over it (tryShow answers true: the page already shows one).
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static boolean tryShow(FragmentManager manager, DownloadItem item) {
        if (manager == null || manager.isStateSaved()) {
            return true;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()
                    && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }
}
