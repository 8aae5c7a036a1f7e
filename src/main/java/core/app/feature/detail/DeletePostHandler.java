package core.app.feature.detail;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.main.me.view.DeletePostDialog;

import app.widget.toast.ToastUtils;

/**
 * The detail page's side of DeletePostDialog: a deleted post leaves the pager (and the list the
 * page returns); the page closes when it was the last one.
 */
public class DeletePostHandler implements DeletePostDialog.OnDeleteListener {
    public final DetailPageActivity activity;

    public DeletePostHandler(DetailPageActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
    }

    public void onDeleted(String publishId) {
        if (activity.isFinishing()) {
            return;
        }
        ToastUtils.showToast(activity, activity.getString(R.string.delete_post_success), 0, 0);
        if (activity.layoutManager != null) {
            // The page that moves into the deleted one's place is told as newly shown.
            activity.layoutManager.selectedPosition = RecyclerView.NO_POSITION;
        }
        activity.presenter.removePost(publishId);
        if (activity.presenter.getDataList().isEmpty()) {
            activity.finish();
        }
    }

    public void onDeleteFailed(String message) {
        if (!activity.isFinishing()) {
            ToastUtils.showToast(activity, activity.getString(R.string.delete_post_failed), 0, 0);
        }
    }
}
