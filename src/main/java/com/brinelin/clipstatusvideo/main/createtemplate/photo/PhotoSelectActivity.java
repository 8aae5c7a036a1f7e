/*
 * Shows a four-column grid of device photos, lets the user pick one, and returns the chosen
 * PhotoInfo to the caller through setResult. onCreate reads the title first, then checks storage
 * permission. If permission is already held, loadData runs immediately; otherwise it runs from
 * onRequestPermissionsResult once the permission is present. Loaded photos come back through
 * PhotoFetcher's callback and are appended to the adapter's list on the UI thread. A result under
 * request code 1101 can select a photo by its path and, when extra_confirm is set, finish through
 * confirmBack.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.createtemplate.StoragePermissionChecker;
import base.clip.app.main.createtemplate.photo.PhotoAdapter;
import base.clip.app.main.createtemplate.photo.PhotoFetcher;
import base.clip.app.main.createtemplate.photo.PhotoItemClickListener;
import app.magic.report.BroadcastReporter;
import base.clip.app.ui.decoration.GridSpacingDecoration;
import app.base.AppContext;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;

public class PhotoSelectActivity extends AppCompatActivity {

    /**
     * The same code is sent to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 1100;

    /**
     * The EXTRA_FROM key and its two values tell the caller where the choice was confirmed:
     * FROM_DETAIL after the 1101 result, FROM_SELECT otherwise.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String FROM_DETAIL = "from_detail";
    public static final String FROM_SELECT = "from_select";

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PHOTO_INFO = "extra_photo_info";

    public RefreshExRecyclerView recyclerView;

    public String mTitle;
    public PhotoAdapter mAdapter;
    public PhotoFetcher mFetcher;

    /**
     * Starts the picker only when the context is an Activity, because startActivityForResult needs
     * one; any other context does nothing. No title is passed, so handlerIntent uses the default
     * title.
     */
    public static void startCreateTextPictureActivity(Context context, int requestCode) {
        Intent i = new Intent(context, PhotoSelectActivity.class);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, requestCode);
        }
    }

    /**
     * Same as the method above but passes a title. A null or empty title is replaced by
     * status_edit_title.
     */
    public static void startCreateTextPictureActivity(Context context, String title, int requestCode) {
        Intent i = new Intent(context, PhotoSelectActivity.class).putExtra(EXTRA_TITLE, title);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, requestCode);
        }
    }

    /**
     * The result is set to RESULT_OK only when a photo is selected; with no selection the activity
     * simply finishes. EXTRA_FROM is added after setResult but still reaches the caller, because
     * setResult keeps a reference to the same Intent object.
     */
    public void confirmBack(boolean isFromDetail) {
        PhotoInfo info = getSelectedPhotoInfo();
        if (info != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PHOTO_INFO, info);
            setResult(RESULT_OK, data);

            if (isFromDetail) {
                data.putExtra(EXTRA_FROM, FROM_DETAIL);
            } else {
                data.putExtra(EXTRA_FROM, FROM_SELECT);
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1101, compares the returned path exactly with each loaded photo's path
        // and selects the first match.
        if (requestCode == 1101 && resultCode == RESULT_OK && data != null) {
            String selectedPhotoPath = data.getStringExtra("extra_selected_photo_path");
            if (!TextUtils.isEmpty(selectedPhotoPath)) {
                for (PhotoInfo info : mAdapter.photoList) {
                    if (!TextUtils.isEmpty(selectedPhotoPath) && selectedPhotoPath.equals(info.getPath())) {
                        mAdapter.selectPhoto(info);
                        break;
                    }
                }
            }

            // When extra_confirm is true, confirmBack runs with the detail origin. It uses
            // whatever selection the adapter holds, even if no path matched above.
            if (data.getBooleanExtra("extra_confirm", false)) {
                confirmBack(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        // The title has to be read before initTitleBar puts it on the nav title view.
        handlerIntent();

        verifyStoragePermissions();

        initRecyclerView();
        initTitleBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the storage request, the results are reported first. If any permission was denied, a
        // toast is shown and the activity finishes. An empty result array means the request was
        // cancelled, and the loop is skipped. Whether photos load is then decided separately by
        // checking permission again.
        if (REQUEST_EXTERNAL_STORAGE_CODE == requestCode) {
            BroadcastReporter.reportPermissionResults(permissions, grantResults);

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(AppContext.getContext(), getString(R.string.status_storage_set), 0, 0);
                        finish();
                        break;
                    }
                }
            }
            if (StoragePermissionChecker.hasStoragePermissions(this)) {
                loadData();
            }

        }
    }

    /**
     * Returns null if the adapter has not been created yet or if nothing is selected.
     */
    public PhotoInfo getSelectedPhotoInfo() {
        PhotoInfo info = null;
        if (mAdapter != null) {
            info = mAdapter.selectedPhotoInfo;
        }
        return info;
    }

    /**
     * If the title extra is missing or empty, status_edit_title is used. If getIntent returns
     * null, mTitle stays null.
     */
    public void handlerIntent() {
        Intent data = getIntent();
        if (data != null) {
            mTitle = data.getStringExtra(EXTRA_TITLE);
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = getString(R.string.status_edit_title);
            }
        }
    }

    public void initRecyclerView() {
        // The grid uses four columns. The spacing decoration reads its spanCount from this layout
        // manager, so the gaps always match the column count.
        int itemSpan = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, itemSpan);

        mAdapter = new PhotoAdapter();
        mAdapter.onItemClickListener = new PhotoItemClickListener(this);
        // Stable ids are requested before setAdapter because RecyclerView rejects changing this
        // flag once the adapter has observers.
        mAdapter.setHasStableIds(true);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreRefreshEnabled(false);

        int spacingPx = getResources().getDimensionPixelSize(R.dimen.template_photo_item_space);
        GridSpacingDecoration.Config config = new GridSpacingDecoration.Config();
        config.spanCount = gridLayoutManager.getSpanCount();
        config.horizontalSpacing = spacingPx;
        config.verticalSpacing = spacingPx;
        GridSpacingDecoration decoration = new GridSpacingDecoration(config);
        recyclerView.addItemDecoration(decoration);
    }

    public void initTitleBar() {
        ImageView backBtn = findViewById(R.id.nav_back);
        // The back button finishes without setting a result, so the caller receives the default
        // cancelled result.
        backBtn.setOnClickListener(v -> finish());

        TextView titleTv = findViewById(R.id.nav_title);
        titleTv.setText(mTitle);
    }

    public void loadData() {
        mFetcher = new PhotoFetcher();

        // The fetcher may call back on another thread, so the list is changed only inside
        // runOnUiThread. Results are dropped if the activity is destroyed or the adapter is null.
        // New items are appended to the list rather than replacing it.
        PhotoFetcher.Callback callback = list -> {

            if (isDestroyed()) {
                return;
            }

            if (mAdapter == null) {
                return;
            }

            runOnUiThread(() -> {
                mAdapter.photoList.addAll(list);
                mAdapter.notifyDataSetChanged();
            });

        };
        mFetcher.load(this, callback);
    }

    /**
     * Either asks for permission, which defers loading to onRequestPermissionsResult, or loads at
     * once when permission is already held.
     */
    public void verifyStoragePermissions() {
        if (!StoragePermissionChecker.hasStoragePermissions(this)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(PhotoSelectActivity.this, StoragePermissionChecker.STORAGE_PERMISSIONS, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            loadData();
        }
    }
}
