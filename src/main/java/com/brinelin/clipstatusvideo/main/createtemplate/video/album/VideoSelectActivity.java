/*
 * Lets the user pick a local video from a four-column grid and hands it to the publish screen.
 * onCreate builds the adapter, grid and loader, then either loads right away or first asks for
 * storage permissions under request code 1201. In that case onRequestPermissionsResult starts the
 * load once the permissions are held. The loader delivers results to dataCallback, which replaces
 * the adapter's list and toggles the blank view. Tapping an item starts PublishActivity with
 * request code 1202, and a RESULT_OK returned on that code closes this screen as well.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.video.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.createtemplate.StoragePermissionChecker;
import core.app.main.module.createtemplate.album.video.VideoAlbumAdapter;
import core.app.main.module.createtemplate.album.video.VideoAlbumLoader;
import base.clip.app.ui.decoration.GridSpacingDecoration;
import app.base.AppContext;
import app.widget.toast.ToastUtils;
import app.magic.report.BroadcastReporter;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishMediaInfo;

public class VideoSelectActivity extends AppCompatActivity {

    public static final String EXTRA_FROM = "from";

    public View blankContainer;
    public RecyclerView recyclerView;
    public VideoAlbumAdapter adapter;
    public VideoAlbumLoader loader;
    public VideoAlbumLoader.Callback dataCallback;


    public static void startSelf(Context context, String fromPage) {
        Intent intent = new Intent(context, VideoSelectActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to put it in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_FROM, fromPage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_choose);

        blankContainer = findViewById(R.id.error_blank_container);
        adapter = new VideoAlbumAdapter(item -> {
            // The tapped item's path and duration, plus its size set afterwards, make up the
            // PublishMediaInfo; the "from" extra this screen was opened with is passed on
            // unchanged.
            if (item != null) {
                String fromPage = getIntent().getStringExtra(EXTRA_FROM);
                PublishMediaInfo mediaInfo = new PublishMediaInfo(item.path, item.duration, "video", "video");
                mediaInfo.mSize = item.size;
                PublishActivity.startSelf(this, mediaInfo, "video", fromPage, 1202);
            }
        });
        adapter.setHasStableIds(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // Both spacings use the same dimension, and the span count is read from the layout manager
        // so the decoration matches the four columns.
        GridSpacingDecoration.Config config = new GridSpacingDecoration.Config();
        config.spanCount = layoutManager.getSpanCount();
        config.horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.template_photo_item_space);
        config.verticalSpacing = getResources().getDimensionPixelSize(R.dimen.template_photo_item_space);
        GridSpacingDecoration decoration = new GridSpacingDecoration(config);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        loader = new VideoAlbumLoader();
        dataCallback = mediaList -> {
            // The load may finish after the user has left, and isDestroyed keeps the callback from
            // touching the adapter or views of a finished activity.
            if (!isDestroyed()) {
                // The list is replaced whole rather than merged, so a second load after a
                // permission grant does not duplicate entries.
                adapter.dataList.clear();
                adapter.dataList.addAll(mediaList);
                adapter.notifyDataSetChanged();
                // An empty result, such as a device with no videos, shows the blank container in
                // place of the grid.
                if (mediaList.size() == 0) {
                    blankContainer.setVisibility(View.VISIBLE);
                } else {
                    blankContainer.setVisibility(View.GONE);
                }
            }
        };
        findViewById(R.id.nav_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nav_title)).setText(R.string.template_create_video_choose);

        if (!StoragePermissionChecker.hasStoragePermissions(this)) {
            String[] permissions = StoragePermissionChecker.STORAGE_PERMISSIONS;
            ActivityCompat.requestPermissions(this, permissions, 1201);
        } else {
            loadData();
        }
    }

    public final void loadData() {
        loader.loadVideos(this, dataCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the publish screen started with 1202 returns RESULT_OK, the picker closes too; any
        // other result keeps it open for another choice.
        if (requestCode == 1202 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1201 == requestCode) {
            BroadcastReporter.reportPermissionResults(permissions, grantResults);
            // A single denied permission shows a toast and calls finish. For example, with grants
            // [GRANTED, DENIED] the loop stops at index 1.
            if (grantResults.length > 0) {
                for (int j = 0; j < grantResults.length; ++j) {
                    if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(AppContext.get(), getString(R.string.status_storage_set), 0, 0);
                        finish();
                        break;
                    }
                }
            }
            // The permission state is checked again with the system rather than read from
            // grantResults, and loading starts only when all storage permissions are held.
            if (StoragePermissionChecker.hasStoragePermissions(this)) {
                loader.loadVideos(this, dataCallback);
            }
        }
    }
}
