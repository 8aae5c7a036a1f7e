/*
 * Each listener holds the detail page activity and acts on the file shown now, through
 * currentFile, which reads mAdapter at mPosition. The page-change listener keeps mPosition
 * current, so the toolbar listeners act on the page in view. Deleting removes the file from the
 * shared list in StatusDetailListContract and from the adapter together. SaveConfirmListener
 * copies on a background thread and returns to the UI thread for the icon and the toast.
 */
package com.brinelin.clipstatusvideo.main.status.detail

import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.common.util.thread.TaskExecutor
import app.clip.status.main.saver.data.StatusDataManager
import app.basic.share.ShareManager
import app.basic.share.content.ShareContent
import app.widget.toast.ToastUtils
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager
import com.brinelin.clipstatusvideo.main.status.detail.adapter.StatusDetailAdapter
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailListContract
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog
import com.download.task.core.DownloadTaskInfo
import com.download.task.core.db.DownloadRecordStore
import java.io.File

// The status detail page's listeners (StatusSaverDetailPageActivity).

/** The file on the page shown now. */
internal fun StatusSaverDetailPageActivity.currentFile(): File? = mAdapter.getFile(mPosition)

class BackClickListener(private val activity: StatusSaverDetailPageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}

/** A page became the shown one: its saved mark is updated and its video plays. */
class PagePageChangeListener(private val activity: StatusSaverDetailPageActivity) :
    VerticalPagerLayoutManager.OnViewPagerListener {
    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // mPosition is set first, so currentFile and the saved mark both see the new page.
        activity.mPosition = position
        activity.updateDownloadIcon(activity.mAdapter.getFile(position))
        // A page whose view is not bound yet has no holder, and then nothing plays.
        holderAt(position)?.play()
    }

    override fun onPageRelease(isNext: Boolean, position: Int) {
        holderAt(position)?.stop()
    }

    /**
     * as? gives null both when no view is bound at that position and when the holder is of another
     * type.
     */
    private fun holderAt(position: Int): StatusDetailAdapter.Holder? =
        activity.mRecyclerView.findViewHolderForAdapterPosition(position) as? StatusDetailAdapter.Holder
}

/** Videos pause while the user drags between pages. */
class PageScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only entering the dragging state stops videos. Which video plays next is left to
        // onPageSelected.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return
        }
        // Every attached child is stopped, not only the shown one. Children whose holders are not
        // StatusDetailAdapter.Holder are skipped.
        for (i in 0 until recyclerView.childCount) {
            (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? StatusDetailAdapter.Holder)?.stop()
        }
    }
}

/**
 * Asks, then deletes the shown status (and WhatsApp's copy) and keeps its name as deleted; the page
 * closes when none is left.
 */
class DeleteClickListener(private val activity: StatusSaverDetailPageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The file is taken at click time, so confirming deletes this file even if the pager moves
        // while the dialog is open.
        val file = activity.currentFile() ?: return
        val dialog = DeleteFileDialog(activity)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnClickListener(object : DeleteFileDialog.DeleteActionListener {
            override fun onConfirm() {
                dialog.dismiss()
                activity.deleteFile(file)
                StatusDataManager.getInstance().recordDeleted(file.name)
                // The shared list and the adapter are both updated, so they stay in step.
                StatusDetailListContract.getInstance().files.remove(file)
                activity.mAdapter.remove(file)
                if (activity.mAdapter.itemCount == 0) {
                    activity.finish()
                }
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}

/** Shares the shown status through the system chooser. */
class ShareClickListener(private val activity: StatusSaverDetailPageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val file = activity.currentFile() ?: return
        val content = ShareContent()
        content.from = activity.mFrom
        content.filePath = file.absolutePath
        content.contentType = "vc_content"
        content.fileInfo.fileName = file.name
        // The length is read at click time. File.length gives 0 if the file is gone.
        content.fileInfo.fileSize = file.length()
        content.fileInfo.resourceType = activity.getFileType(file)
        ShareManager.getInstance().share(activity, content, null)
    }
}

/** Offers to save the shown status into the gallery. */
class DownloadClickListener(private val activity: StatusSaverDetailPageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val file = activity.currentFile() ?: return
        activity.showSaveDialog(file, SaveConfirmListener.MODE_SAVE)
    }
}

/**
 * Confirming the save dialog copies the status into the gallery's VClip folder off the main
 * thread, keeps its record (status 8) and marks the page as saved. A failed copy keeps no record.
 */
class SaveConfirmListener(
    private val activity: StatusSaverDetailPageActivity,
    private val file: File,
    private val dbInfo: DownloadTaskInfo,
    private val mode: Int
) : DeleteFileDialog.DeleteActionListener {
    companion object {
        const val MODE_SAVE = 0
        const val DIR_NAME = "VClip"
    }

    override fun onConfirm() {
        activity.mDeleteDialog?.dismiss()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DIR_NAME)
        val target = File(dir, file.name)
        // The folder creation, the copy and the record write all run off the main thread.
        TaskExecutor.execute {
            dir.mkdirs()
            activity.copyAndScanFile(file, target)
            // A copy counts as saved only if the target exists with the same byte length as the
            // source. A shorter copy stores no record.
            val saved = target.exists() && target.length() == file.length()
            if (saved) {
                DownloadRecordStore.INSTANCE.save(dbInfo)
            }
            TaskExecutor.runOnUiThread {
                // If the page closed during the copy, neither the icon nor the toast is updated.
                if (activity.isFinishing) return@runOnUiThread
                if (saved) {
                    activity.updateDownloadIcon(file)
                    // The success toast shows the folder's path.
                    ToastUtils.show(activity, activity.getString(R.string.status_save_success, dir.path), 0, 0)
                } else {
                    ToastUtils.show(activity, R.string.status_save_error)
                }
            }
        }
    }

    override fun onCancel() {
        activity.mDeleteDialog?.dismiss()
    }
}
