/*
 * Shows downloaded files as vertically paged items and lets the user view a file's path, delete it
 * or share it. onCreate reads the source page and builds a DownloadDetailPresenter from the
 * intent. It then wires a paging layout manager and an initially empty FilePathAdapter, and asks
 * the presenter to load data; the data arrives through setAdapterData, and failures surface
 * through the blank-view methods. Each toolbar action works on the page returned by
 * findFirstVisibleItemPosition. Static accessors return a given instance's dialog, adapter and
 * layout manager, and run its file deletion.
 */
package com.brinelin.clipstatusvideo.main.fileexplorer.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.main.module.fileexplorer.detail.presenter.DownloadDetailView;
import core.app.main.module.fileexplorer.detail.presenter.DownloadDetailPresenter;
import core.app.main.module.fileexplorer.detail.adapter.FilePathAdapter;
import core.app.main.module.fileexplorer.detail.PageSelectedListener;
import core.app.main.module.fileexplorer.detail.ScrollListener;
import core.app.main.module.fileexplorer.detail.ShareCallback;
import core.app.main.module.fileexplorer.detail.DeleteClickListener;
import analytics.AppUtils;
import app.widget.toast.ToastUtils;
import app.share.ShareHelper;
import download.model.ShareMessage;
import app.basic.share.ShareManager;
import core.download.engine.task.DownloadItem;
import app.clip.core.config.AppConfig;
import app.report.util.ReportUtils;
import common.log.LogUtil;
import helper.DetailUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.xl.basic.xlui.widget.NavigationTitleBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadDetailPageActivity extends AppCompatActivity implements DownloadDetailView {

    public static final String KEY_POSITION = "key_position";

    public NavigationTitleBar titleBar;
    public RecyclerView recyclerView;
    public ErrorBlankView errorBlankView;
    public VerticalPagerLayoutManager layoutManager;
    public DownloadDetailPresenter presenter;
    public FilePathAdapter pathAdapter;
    public WeakReference<DownloadDetailPageActivity> selfRef = null;

    public String fromPage;
    public DeleteFileDialog deleteDialog;

    public static void startDownloadDetailPageActivity(final Context context,
                                                       final int position, String fromPage) {
        // The source page goes under "key_page_from", the key onCreate reads into fromPage, and
        // the start position goes under KEY_POSITION. A context that is not an Activity gets
        // FLAG_ACTIVITY_NEW_TASK because it has no task to start in.
        Intent startIntent = LogUtil.createIntent(context, DownloadDetailPageActivity.class, "key_page_from", fromPage);
        startIntent.putExtra(KEY_POSITION, position);
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(startIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 256 and 64207 are forwarded to ShareManager's result handling; all
        // other codes are ignored here.
        switch (requestCode) {
            case 256:
            case 64207: {
                ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and background are set before setContentView, so the first frame is
        // already fullscreen on black.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.commonui_black);
        setContentView(R.layout.activity_download_detail_page);
        // The share click reads the activity back from this weak reference before starting a
        // share.
        selfRef = new WeakReference<>(this);

        if (getIntent() != null) {
            fromPage = getIntent().getStringExtra("key_page_from");
        }
        // The presenter receives fromPage and this activity as its DownloadDetailView, and it
        // reads the intent before any view is looked up.
        presenter = new DownloadDetailPresenter(this, fromPage);
        presenter.initFromIntent(getIntent());

        titleBar = findViewById(R.id.nav_title_bar);
        titleBar.setOnBackClick(view -> onBackPressed());
        errorBlankView = findViewById(R.id.error_blank_view);
        recyclerView = findViewById(R.id.recyclerView);

        // init LayoutManager
        layoutManager = new VerticalPagerLayoutManager(this, LinearLayoutManager.VERTICAL);
        layoutManager.setScrollListener(new PageSelectedListener(this));
        recyclerView.setLayoutManager(layoutManager);

        presenter.prepare();
        // The adapter starts with no items; setAdapterData replaces its list later.
        pathAdapter = new FilePathAdapter(null, null);
        recyclerView.setAdapter(pathAdapter);

        recyclerView.addOnScrollListener(new ScrollListener(this));

        // Scrolls to presenter.position, which is read after initFromIntent and prepare have run.
        layoutManager.scrollToPosition(presenter.position);

        ViewGroup recDetailContainer = findViewById(R.id.nav_right_items);
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.activity_download_detail_page_path_layout, null);
        headerView.findViewById(R.id.more).setOnClickListener(view -> {
            DetailUtils.reportDownloadDetailClick("info");
            // Shows the absolute path of the file on the current page as a toast; nothing happens
            // when there is no file at that position.
            int curPosition = layoutManager.findFirstVisibleItemPosition();
            File item = pathAdapter.getFile(curPosition);
            if (item != null) {
                ToastUtils.showMessage(getContext(), item.getAbsolutePath(), 4);
            }
        });
        recDetailContainer.addView(headerView);

        findViewById(R.id.delete).setOnClickListener(view -> {
            DetailUtils.reportDownloadDetailClick("delete");
            int curPosition = layoutManager.findFirstVisibleItemPosition();
            File download = pathAdapter.getFile(curPosition);
            ArrayList<DownloadItem> items = pathAdapter.items;
            DownloadItem downloadItem = null;
            // downloadItem stays null when the adapter has no list or the position is negative.
            // The click only aborts when no File is found for the page.
            if (items != null && curPosition >= 0 && curPosition <= items.size()) {
                downloadItem = pathAdapter.items.get(curPosition);
            }
            if (download == null) {
                return;
            }
            // One dialog is created lazily and reused. While it is showing, further taps do
            // nothing, and each new show gets a fresh listener bound to the current file, item and
            // position.
            if (deleteDialog == null || !deleteDialog.isShowing()) {
                if (deleteDialog == null) {
                    deleteDialog = new DeleteFileDialog(this, R.layout.dialog_delete_download_file);
                }
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteDialog.setOnClickListener(new DeleteClickListener(this, download, downloadItem, curPosition));
                deleteDialog.show();
            }
        });
        findViewById(R.id.share).setOnClickListener(v -> {
            DetailUtils.reportDownloadDetailClick("share");
            int curPosition = layoutManager.findFirstVisibleItemPosition();
            File item = pathAdapter.getFile(curPosition);
            if (item == null) {
                return;
            }
            // The share message is built from the file path and the configured share channel, then
            // given a content type and a stat id before it is sent.
            ShareHelper.ensureInitialized();
            String channel = AppConfig.getInstance().shareConfig.channel;
            ShareMessage message = AppUtils.createUploadTask(item.getPath(), channel, "download_detail_share");
            message.contentType = "vc_content";
            message.statId = "0x10800159";
            // If the weak reference has been cleared, no share starts, but statEvent is still
            // reported below.
            DownloadDetailPageActivity activity = selfRef.get();
            if(null != activity){
                ShareManager.getInstance().share(activity, message, new ShareCallback(this));
            }
            ReportUtils.report(message.statEvent);
        });

        presenter.loadData();
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void setAdapterData(ArrayList<DownloadItem> downloadItems) {
        // The list reference is assigned as is rather than copied, and then the whole adapter is
        // redrawn.
        pathAdapter.items = downloadItems;
        pathAdapter.notifyDataSetChanged();
    }

    public void showErrorBlankView() {
        // The blank view's retry action calls presenter.loadData again.
        AppUtils.updateBlankView(errorBlankView, true, true, view -> presenter.loadData());
    }

    public void dismissErrorBlankView() {
        errorBlankView.setVisibility(View.GONE);
    }

    public final void deleteFile(File file) {
        // A path containing "/DCIM", such as /storage/emulated/0/DCIM/Camera/a.mp4, is captured
        // before deletion and then also passed to DetailUtils.deleteMediaImage. Other paths, such
        // as /storage/emulated/0/Download/a.mp4, are only deleted from disk.
        if (file.getAbsolutePath().contains("/DCIM")) {
            String path = file.getAbsolutePath();
            file.delete();
            DetailUtils.deleteMediaImage(path);
        } else {
            file.delete();
        }
    }

    /**
     * These static helpers return the given instance's dialog, adapter or layout manager, or run
     * deleteFile on it; setDeleteDialog returns the dialog it stored.
     */
    public static DeleteFileDialog getDeleteDialog(DownloadDetailPageActivity activity) {
        return activity.deleteDialog;
    }

    public static FilePathAdapter getPathAdapter(DownloadDetailPageActivity activity) {
        return activity.pathAdapter;
    }

    public static DeleteFileDialog setDeleteDialog(DownloadDetailPageActivity activity, DeleteFileDialog deleteDialog) {
        activity.deleteDialog = deleteDialog;
        return deleteDialog;
    }

    public static VerticalPagerLayoutManager getLayoutManager(DownloadDetailPageActivity activity) {
        return activity.layoutManager;
    }

    public static void deleteFileFrom(DownloadDetailPageActivity activity, File file) {
        activity.deleteFile(file);
    }

}
