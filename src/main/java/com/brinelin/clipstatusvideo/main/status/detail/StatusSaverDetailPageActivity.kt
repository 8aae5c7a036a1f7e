/*
 * Shows saved status files as a full-screen vertical pager and opens it at the file named in the
 * launching intent. onCreate reads the source tag and file name, then finds that file's index in
 * the shared StatusDetailListContract cache. It then builds the presenter, pager layout manager
 * and adapter, and wires the delete, share and download buttons. Finally it asks the presenter to
 * load data, which comes back through setAdapterData. Helpers toggle the downloaded badge, copy
 * files and trigger a media scan, show one reused save dialog, and delete a file together with its
 * matching statuses-folder copy.
 */
package com.brinelin.clipstatusvideo.main.status.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AppContext
import app.basic.share.ShareManager
import com.download.model.info.base.DownloadInfo
import com.download.task.core.DownloadTaskInfo
import com.download.task.core.db.DownloadRecordStore
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager
import com.brinelin.clipstatusvideo.main.status.detail.adapter.StatusDetailAdapter
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailListContract
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailPresenter
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailPresenterContract
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailView
import app.clip.status.main.saver.report.StatusSaverReporter
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog
import storage.FileUtils
import com.xl.basic.xlui.widget.ErrorBlankView
import com.xl.basic.xlui.widget.NavigationTitleBar
import analytics.AppUtils
import java.io.File

class StatusSaverDetailPageActivity : AppCompatActivity(), StatusDetailView {
    companion object {

        private const val KEY_PAGE_FROM = "key_page_from"
        private const val KEY_FILE_NAME = "key_file_name"

        /**
         * Puts the source tag and file name into extras. NEW_TASK is added only for a non-Activity
         * context, because Android needs a new task when starting an activity from outside an
         * Activity.
         */
        fun start(context: Context, name: String, from: String) {
            val intent = Intent(context, StatusSaverDetailPageActivity::class.java)
            intent.putExtra(KEY_PAGE_FROM, from)
            intent.putExtra(KEY_FILE_NAME, name)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var mNavigationTitleBar: NavigationTitleBar
    private lateinit var mPresenter: StatusDetailPresenterContract

    lateinit var mRecyclerView: RecyclerView
    lateinit var layoutManager: VerticalPagerLayoutManager
    lateinit var mAdapter: StatusDetailAdapter
    lateinit var mDownloadSuccess: ImageView
    /**
     * Created on first use in showSaveDialog and reused for later saves.
     */
    var mDeleteDialog: DeleteFileDialog? = null

    lateinit var mFrom: String
    private lateinit var mFileName: String
    /**
     * Index into the cached file list where the pager opens. It stays 0 when the cache is empty or
     * no name matches.
     */
    var mPosition = 0

    fun getContext(): Context {
        return this
    }

    /**
     * Callback the presenter uses to deliver the loaded files to the pager adapter.
     */
    override fun setAdapterData(files: ArrayList<File?>) {
        mAdapter.setData(files)
    }

    override fun dismissErrorBlankView() {
    }

    override fun showErrorBlankView() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 256 is forwarded to ShareManager. Any other result is handled by the
        // superclass alone.
        if (requestCode == 256) {
            ShareManager.getInstance().onActivityResult(
                this@StatusSaverDetailPageActivity,
                requestCode,
                resultCode,
                data
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen flags and the black background are applied before the layout is inflated.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setBackgroundDrawableResource(R.color.commonui_black)
        setContentView(R.layout.activity_status_saver_detail_page)

        //判断数据的合法性
        if (intent != null) {
            mFrom = intent.getStringExtra(KEY_PAGE_FROM)
            mFileName = intent.getStringExtra(KEY_FILE_NAME)
            // The first cached file whose name equals mFileName wins. For example, names [a.jpg,
            // b.mp4, c.jpg] and mFileName "b.mp4" give mPosition 1.
            val cache = StatusDetailListContract.getInstance().files
            if (!cache.isEmpty()) {
                for (i in cache.indices) {
                    if (TextUtils.equals(
                            mFileName,
                            cache[i].name
                        )
                    ) {
                        mPosition = i
                        break
                    }
                }
            }
        }
        // Built after mFrom is read, because both the presenter and the adapter take it.
        mPresenter = StatusDetailPresenter(this, mFrom)

        //NavigationTitleBar
        mNavigationTitleBar = findViewById(R.id.nav_title_bar)
        mNavigationTitleBar.setOnBackClick(BackClickListener(this))
        val emptyPageView: ErrorBlankView = findViewById(R.id.error_blank_view)
        mDownloadSuccess = findViewById(R.id.download_success)
        mRecyclerView = findViewById(R.id.recyclerView)
        layoutManager = VerticalPagerLayoutManager(this, LinearLayoutManager.VERTICAL)
        layoutManager.setScrollListener(PagePageChangeListener(this))
        mRecyclerView.setLayoutManager(layoutManager)
        mAdapter = StatusDetailAdapter(mFrom)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addOnScrollListener(PageScrollListener())
        // Runs after the adapter is attached, so the pager starts on the file that was tapped.
        layoutManager.scrollToPosition(mPosition)
        val navRightItem = findViewById<ViewGroup>(R.id.nav_right_items)
        val pathLayout = LayoutInflater.from(this)
            .inflate(R.layout.activity_download_detail_page_path_layout, null)
        val more = pathLayout.findViewById<ImageView>(R.id.more)
        //更多
        more.visibility = View.GONE
        navRightItem.addView(pathLayout)
        //删除
        val delete = findViewById<ImageView>(R.id.delete)
        delete.setOnClickListener(DeleteClickListener(this))
        //分享
        val share = findViewById<ImageView>(R.id.share)
        share.setOnClickListener(ShareClickListener(this))
        //下载
        val download = findViewById<ImageView>(R.id.download)
        download.setOnClickListener(DownloadClickListener(this))




        // Called last, so the adapter and listeners exist before setAdapterData delivers files.
        mPresenter.loadData()
        StatusSaverReporter.reportPageShow(mFrom!!)
    }

    /**
     * Classifies by substring, and the "jpg" test runs first. "/a/b.mp4" gives "video",
     * "/jpg/b.mp4" gives "image", and a path matching neither gives "".
     */
    fun getFileType(file: File): String {
        if (file.path.contains("jpg")) {
            return "image"
        } else if (file.path.contains(".mp4")) {
            return "video"
        }
        return ""
    }

    fun updateDownloadIcon(file: File?) {
        if (file == null) return
        // The badge shows only when a stored record for this path has status 8, the value
        // showSaveDialog writes. INVISIBLE keeps the badge's layout space reserved.
        val dbInfo = DownloadRecordStore.INSTANCE.findByPath(file.path)
        if (dbInfo != null && dbInfo.status == 8) {
            mDownloadSuccess.visibility = View.VISIBLE
        } else {
            mDownloadSuccess.visibility = View.INVISIBLE
        }
    }

    /**
     * Copies the file, then broadcasts a media-scanner request only when the target path contains
     * "/DCIM", so gallery apps can list it.
     */
    fun copyAndScanFile(last:File,newXFile:File){
        FileUtils.copyFile(last, newXFile)
        if (newXFile.absolutePath.contains("/DCIM")) {//如果是媒体文件，需要重新扫描
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(newXFile)
            AppContext.getContext().sendBroadcast(intent)
        }
    }
    //显示下载框
    fun showSaveDialog(file: File, mode: Int) {
        // Describes a file that is already complete: fileSize and downloadedSize are both its
        // current length.
        val downloadInfo = DownloadInfo()
        downloadInfo.filePath = file.absolutePath
        downloadInfo.fileSize = file.length()
        downloadInfo.downloadedSize = file.length()
        downloadInfo.status = 8
        // Only a .mp4 or .webm ending is tagged video. Every other file is tagged image, which
        // uses different rules from getFileType.
        if (file.absolutePath.endsWith(".mp4") || file.absolutePath.endsWith(".webm")) {
            downloadInfo.extraEditor.put("key_res_type", "video")
        } else {
            downloadInfo.extraEditor.put("key_res_type", "image")
        }

        val dbInfo = DownloadTaskInfo(downloadInfo)
        // If the dialog is already visible, the method returns without showing it again, so
        // repeated taps cannot stack dialogs.
        if (mDeleteDialog != null && mDeleteDialog!!.isShowing) {
            return
        }
        if (mDeleteDialog == null) {
            mDeleteDialog = DeleteFileDialog(this, R.layout.dialog_delete_download_file)
        }
        mDeleteDialog!!.setCanceledOnTouchOutside(true)
        // The listener is set again before every show, so confirming acts on this call's file,
        // record and mode.
        mDeleteDialog!!.setOnClickListener(SaveConfirmListener(this,file,dbInfo,mode))
        mDeleteDialog!!.show()
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File) {
        // For a /DCIM path, the path is kept before deletion so the media-store entry can be
        // removed afterwards.
        if (file.absolutePath.contains("/DCIM")) {
            val path = file.absolutePath
            file.delete()
            AppUtils.deleteMediaImage(path)
        } else {
            // Otherwise, the file with the same name in the hidden statuses folder under external
            // storage is deleted along with the given file.
            val srcPath =
                Environment.getExternalStorageDirectory().path + "/WhatsApp/Media/.Statuses/" + file.name
            val xFile = File(srcPath)
            file.delete()
            xFile.delete()
        }
    }
}
