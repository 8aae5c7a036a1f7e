package app.clip.status.main.saver

import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity

/**
 * Posted by a folder scan to the main thread: hands the scan's files to its listener unless the
 * scan was cancelled meanwhile.
 */
class StatusFileRunnable(private val loader: StatusSaverActivity.StatusFileLoader) : Runnable {
    override fun run() {
        val files = synchronized(loader) {
            if (loader.cancelled) null else loader.fileList
        } ?: return
        (loader.listener as? StatusListener)?.onFilesLoaded(files)
    }
}
