/*
 * Lists the files in a status folder in a pull-to-refresh list, offers a tips dialog and opens
 * WhatsApp. onCreate builds the toolbar, blank view, refresh layout and adapter, and shows the
 * tips dialog the first time only, using a preference flag. Every onResume empties the adapter,
 * clears the RequestTracker and calls initData. initData resolves the folder and replaces any
 * running StatusFileLoader with a new one on TaskExecutor. The loader scans and sorts the files on
 * the background thread, stores them in fileList and posts a StatusFileRunnable to the main-thread
 * handler. StatusListener is attached as the loader's listener, and cancel removes any result that
 * was posted but has not run yet.
 */
package com.brinelin.clipstatusvideo.main.status

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.data.prefs.PrefsHelper
import app.clip.status.main.MainPreferencesHelper
import app.clip.status.main.saver.adapter.StatusAdapter
import app.clip.status.main.saver.report.StatusSaverReporter
import app.clip.status.main.saver.storage.RequestTracker
import app.clip.status.main.saver.storage.StatusDirUtils
import app.clip.status.main.saver.data.StatusDataManager
import app.clip.status.main.saver.StatusListener
import app.clip.status.main.saver.StatusNavMoreListener
import app.clip.status.main.saver.StatusBackListener
import app.clip.status.main.saver.StatusRefreshListener
import app.clip.status.main.saver.StatusTipsClickListener
import app.clip.status.main.saver.StatusFileComparator
import app.clip.status.main.saver.StatusFileRunnable
import analytics.AppUtils
import common.util.AppInstallChecker
import app.base.common.util.thread.TaskExecutor
import app.widget.toast.ToastUtils
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.status.detail.tips.StatusSaverTipsDialog
import com.xl.basic.xlui.widget.ErrorBlankView
import java.io.File
import java.util.ArrayList
import java.util.Collections

class StatusSaverActivity : AppCompatActivity() {

    companion object {
        const val KEY_FROM = "key_from"
        const val KEY_SHOW_OPEN_VIEW = "key_show_open_view"

        var isEmpty = true

        /**
         * Callers outside an Activity get FLAG_ACTIVITY_NEW_TASK, which Android requires when
         * starting an activity from such a context.
         */
        fun start(context: Context, from: String, showOpenViewIfNeed: Boolean) {
            val intent = Intent(context, StatusSaverActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra(KEY_SHOW_OPEN_VIEW, showOpenViewIfNeed)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The handler is bound to the main looper so that loader results, produced on a worker thread,
     * are delivered on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var from: String

    /**
     * This is set by initData from StatusDirUtils.getDir() on each resume, before a loader is
     * built for it.
     */
    private lateinit var dir: File

    private var backButton: ImageView? = null
    private lateinit var titleText: TextView
    private lateinit var errorBlankView: ErrorBlankView
    private lateinit var errorBlankContainer: FrameLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: StatusAdapter

    private var fileLoader: StatusFileLoader? = null
    @JvmField var tipsDialog: StatusSaverTipsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this)
        setContentView(R.layout.activity_status_saver)
        val intent = intent
        if (intent != null) {
            from = intent.getStringExtra(KEY_FROM)!!
            intent.getBooleanExtra(KEY_SHOW_OPEN_VIEW, false)
        }

        backButton = findViewById(R.id.nav_back)
        backButton?.setOnClickListener(StatusBackListener(this))

        titleText = findViewById(R.id.nav_title)
        titleText.setText(R.string.friends_status)
        val rightItems = findViewById<ViewGroup>(R.id.nav_right_items)
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.activity_status_saver_nav_more_layout, null)
        val moreBtn: ImageView = layout.findViewById(R.id.more)
        moreBtn.setOnClickListener(StatusNavMoreListener(this))
        rightItems.addView(layout)

        errorBlankContainer = findViewById(R.id.error_blank_container)
        errorBlankView = findViewById(R.id.error_blank_layout)
        val tvTitle: TextView = errorBlankView.findViewById(R.id.tv_title)
        tvTitle.maxLines = 3
        val icon: ImageView = errorBlankView.findViewById(R.id.iv_icon)
        // The cast assumes the icon sits in a LinearLayout, and assigning the params back is what
        // applies the zero bottom margin.
        val layoutParams = icon.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = 0
        icon.layoutParams = layoutParams

        refreshLayout = findViewById(R.id.swipe_refresh_layout)
        refreshLayout.isEnabled = isEnabledRefresh()
        refreshLayout.setColorSchemeResources(R.color.colorAccent)
        refreshLayout.setOnRefreshListener(StatusRefreshListener(this))

        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = StatusAdapter(from)
        recyclerView?.adapter = adapter
        val preferencesHelper = MainPreferencesHelper.Holder.instance
        // The flag defaults to false and is set to true right after the automatic show, so only
        // the first creation on a device opens the tips dialog by itself.
        if (!preferencesHelper.preferences.sharedPreferences.getBoolean("key_show_status_tips", false)) {
            showTipsDialog("status_saver_page_auto")
            PrefsHelper.putBoolean(
                MainPreferencesHelper.Holder.instance.preferences.sharedPreferences,
                "key_show_status_tips",
                true
            )
        }
    }

    override fun onDestroy() {
        // Cancelling drops a result that was posted but has not run yet, so it does not reach the
        // destroyed activity.
        fileLoader?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Every resume clears the list and rescans, so files that changed while the screen was
        // hidden show up without a manual refresh.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        clearCache()
        initData()
    }

    interface Listener

    fun stopRefreshing() {
        refreshLayout.isRefreshing = false
    }

    fun clearCache() {
        RequestTracker.Holder.instance.clear()
    }

    fun openWhatsApp() {
        // The installation is checked first, and a failed explicit launch of the WhatsApp home
        // activity shows the same "not installed" toast instead of crashing.
        if (!AppInstallChecker.isInstalled(this, "com.whatsapp")) {
            ToastUtils.show(this, R.string.share_whatsapp_not_exist)
        } else {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val cn = ComponentName(
                    "com.whatsapp", "com.whatsapp.HomeActivity"
                )
                intent.component = cn
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.show(this, R.string.share_whatsapp_not_exist)
            }
        }
    }

    fun initData() {
        val uri = Uri.fromFile(StatusDirUtils.getDir())
        if (uri != null) {
            val dirPath = uri.path
            dir = File(dirPath!!)
        }
        refreshLayout.isRefreshing = false
        val curDir = dir
        // The previous loader is cancelled before it is replaced, so only the newest scan's posted
        // result is still waiting on the handler.
        fileLoader?.cancel()
        fileLoader = StatusFileLoader(curDir, handler)
        fileLoader?.setListener(StatusListener(this))
        TaskExecutor.executor.execute(fileLoader)
        StatusDataManager.getInstance().statusStore.refresh()
    }

    fun isEnabledRefresh(): Boolean {
        return true
    }

    fun showTipsDialog(pageFrom: String?) {
        // Returning early while the dialog is showing keeps the shown report from being sent
        // twice. One dialog instance is reused, and its click listener is reset each time with the
        // current pageFrom.
        if (tipsDialog?.isShowing == true) {
            return
        }
        if (tipsDialog == null) {
            tipsDialog = StatusSaverTipsDialog(this)
        }
        tipsDialog?.setCanceledOnTouchOutside(true)
        tipsDialog?.setOnClickListener(StatusTipsClickListener(this, pageFrom))
        tipsDialog?.show()
        StatusSaverReporter.onTipsShown(pageFrom)
    }

    inner class StatusFileLoader constructor(
        private var dir: File,
        private var handler: Handler
    ) : Runnable {

        /**
         * setListener must run before the listener is read, because reading a lateinit property
         * before it is set throws.
         */
        internal lateinit var listener: Listener
        /**
         * Keeping one runnable instance lets cancel remove exactly the callback that run posted.
         */
        private val postedRunnable: Runnable = StatusFileRunnable(this)
        var cancelled: Boolean = false
        /**
         * This is written on the worker thread just before handler.post, and the post makes the
         * write visible to the main-thread runnable that reads it.
         */
        var fileList: List<File>? = null

        fun setListener(listener: Listener) {
            this.listener = listener
        }

        /**
         * Only regular files whose names do not start with "." are kept. For example, a folder
         * holding a.mp4, .nomedia and a subfolder yields [a.mp4].
         */
        override fun run() {
            val result: MutableList<File> = ArrayList()
            if (dir.exists() && dir.isDirectory) {
                val list = dir.listFiles()
                if (list != null) {
                    for (file in list) {
                        if (file.isFile) {
                            val name = file.name
                            if (!name.startsWith(".")) {
                                result.add(file)
                            }
                        }
                    }
                }
                // Sorting with StatusFileComparator happens only when there are at least two
                // files.
                if (result.isNotEmpty() && result.size > 1) {
                    Collections.sort(result, StatusFileComparator.INSTANCE)
                }
            }
            // A folder that is missing or is not a directory still produces an empty list that
            // gets posted, so the listener always receives a result.
            this.fileList = result
            handler.post(postedRunnable)
        }

        /**
         * The flag is set under the loader's own monitor, and removeCallbacks then drops the
         * result runnable if it was already posted but has not run yet.
         */
        fun cancel() {
            synchronized(this) {
                this.cancelled = true
            }
            handler.removeCallbacks(postedRunnable)
        }
    }
}
