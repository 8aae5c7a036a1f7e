/*
 * Listens to the download pager's delete dialog. It holds the file, its DownloadItem and the page
 * position it was built for. On confirm it closes the dialog, deletes the file through the
 * activity, removes the item from FilePathAdapter's list, shows a success toast, and closes the
 * activity once no page is left.
 */
package core.app.main.module.fileexplorer.detail;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;

import java.io.File;

import app.widget.toast.ToastUtils;
import core.app.main.module.fileexplorer.detail.adapter.FilePathAdapter;
import core.download.engine.task.DownloadItem;

/**
 * Confirming the delete dialog deletes the shown file (and its gallery entry), takes its page out
 * and closes the pager when none is left; cancelling only closes the dialog.
 */
public class DeleteClickListener implements DeleteFileDialog.DeleteActionListener {
    public final DownloadDetailPageActivity activity;
    public final File file;
    public final DownloadItem item;
    public final int position;

    public DeleteClickListener(DownloadDetailPageActivity activity, File file, DownloadItem item, int position) {
        this.activity = activity;
        this.file = file;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // The dialog may already be gone, so it is dismissed only when the activity still returns
        // one.
        DeleteFileDialog dialog = DownloadDetailPageActivity.getDeleteDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        DownloadDetailPageActivity.deleteFileFrom(activity, file);
        FilePathAdapter adapter = DownloadDetailPageActivity.getPathAdapter(activity);
        // notifyItemRemoved is called only when remove actually found the item. A null list, a
        // null item or an item already removed triggers no notification, so the adapter is not
        // told about a change that did not happen.
        if (adapter.items != null && item != null && adapter.items.remove(item)) {
            adapter.notifyItemRemoved(position);
        }
        // The success toast is shown even when the item was not in the list. The file deletion
        // above has already been requested by then.
        ToastUtils.show(activity, R.string.download_file_delete_success);
        // With the last page removed there is nothing to page through, so the activity finishes.
        if (adapter.getItemCount() == 0) {
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
        DeleteFileDialog dialog = DownloadDetailPageActivity.getDeleteDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
