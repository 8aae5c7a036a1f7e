package app.clip.status.main.saver

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clip.status.main.saver.adapter.StatusAdapter
import app.clip.status.main.saver.data.StatusDataManager
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity
import java.io.File

/**
 * Takes a folder scan's result on the main thread: fills the list (leaving out statuses the user
 * deleted), or shows the empty page when there is no status.
 */
class StatusListener(private val activity: StatusSaverActivity) : StatusSaverActivity.Listener {

    fun onFilesLoaded(found: List<File>) {
        if (activity.isFinishing) {
            return
        }
        val files = found.filter { !StatusDataManager.getInstance().isDeleted(it.name) }
        activity.stopRefreshing()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as StatusAdapter
        adapter.items.clear()
        adapter.items.addAll(files)
        adapter.notifyDataSetChanged()
        StatusSaverActivity.isEmpty = files.isEmpty()
        activity.findViewById<View>(R.id.error_blank_container).visibility =
            if (files.isEmpty()) View.VISIBLE else View.GONE
    }
}
