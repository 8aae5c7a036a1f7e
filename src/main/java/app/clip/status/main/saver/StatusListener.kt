package app.clip.status.main.saver

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clip.status.main.saver.adapter.StatusAdapter
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity
import java.io.File

/**
 * Takes a folder scan's result on the main thread: fills the list, or shows the empty page when
 * there is no status.
 */
class StatusListener(private val activity: StatusSaverActivity) : StatusSaverActivity.Listener {

    fun onFilesLoaded(files: List<File>) {
        if (activity.isFinishing) {
            return
        }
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
