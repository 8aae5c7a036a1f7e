/*
 * Lets the user fill several picture slots of a magic status template, one photo at a time. The
 * launcher puts the status info, a starting slot index and the current slot list into the intent.
 * handlerIntent reads them, and onCreate shows that list as a horizontal strip with the starting
 * slot selected. Picking a gallery photo opens a 544x960 crop dialog; when the crop finishes, the
 * result goes into the selected slot and the selection moves to the next slot. The done button
 * returns the whole slot list as RESULT_OK, but only once at least one slot holds a cropped image.
 */
package com.brinelin.clipstatusvideo.main.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.createtemplate.StoragePermissionChecker;
import base.clip.app.main.createtemplate.photo.PhotoFetcher;
import app.magic.listeners.MagicMultPhotoCallback;
import app.magic.listeners.MagicMultPhotoTarget;
import core.app.feature.main.magic.config.PathConfig;
import app.magic.photoselect.PhotoSelectAdapter;
import app.magic.report.BroadcastReporter;
import common.log.LogUtil;
import common.util.CommonUtils;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.preview.CropPhotoDialogFragment;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery grid comes from PhotoSelectActivity as mAdapter; the slot strip is a separate
 * adapter, photoAdapter.
 */
public class MagicMultPhotoSelectActivity extends PhotoSelectActivity {
    public static final String EXTRA_FROM = "from";
    public TextView doneButton;
    public String from;
    public PhotoSelectAdapter photoAdapter;
    public MagicStatusInfo magicInfo;
    public int cropWidth = 544;
    public int cropHeight = 960;
    public String resourceId;
    /**
     * Index into photoAdapter.photos of the slot that the next crop fills; it starts at
     * pictureIndex.
     */
    public int selectedPosition = 0;
    public TextView needPictureNumView;
    public int needPictureNum = 1;
    public ArrayList<PhotoInfo> photoInfoList;
    public int pictureIndex;
    public RecyclerView recyclerView;
    /**
     * Decides whether a finished crop is reported as "first" or "more".
     */
    public boolean firstPicked = false;
    public CropPhotoDialogFragment cropDialog = null;

    @Override
    public void confirmBack(boolean isDelete) {
        // The isDelete flag is not read; any gallery confirm reports a click and opens the crop
        // dialog for the selected photo, and does nothing when no photo is selected.
        BroadcastReporter.reportMagicMakeSelectClick(from, magicInfo.getResourceId(), magicInfo.getTitle(), "gallery");
        PhotoInfo photoInfo = getSelectedPhotoInfo();
        if (photoInfo != null) {
            cropPhoto(photoInfo);
        }
    }

    /**
     * Runs from the crop dialog's finish listener with the same PhotoInfo object that was passed
     * to cropPhoto. An empty mCropImagePath means nothing was cropped, so the method returns with
     * no changes.
     */
    protected void handlerCropConfirm(PhotoInfo photoInfo) {
        if (TextUtils.isEmpty(photoInfo.mCropImagePath)) {
            return;
        } else {
            photoAdapter.updateItem(photoInfo, selectedPosition);

            if (!firstPicked) {
                firstPicked = true;
                BroadcastReporter.reportMagicMakeSelectClick(from, magicInfo.getResourceId(), magicInfo.getTitle(), "first");
            } else {
                BroadcastReporter.reportMagicMakeSelectClick(from, magicInfo.getResourceId(), magicInfo.getTitle(), "more");
            }

            // Move the selection on to the next slot, if there is one
            if (selectedPosition < photoAdapter.photos.size() - 1) {
                selectedPosition++;
                photoAdapter.setSelectedPosition(selectedPosition);
            }
            recyclerView.scrollToPosition(selectedPosition);
            // The done button turns green as soon as any slot has a crop, not only when every slot
            // is filled.
            if (hasCroppedPhoto((ArrayList<PhotoInfo>) photoAdapter.photos)) {
                doneButton.setBackgroundResource(R.drawable.picture_select_btn_green_bg);
            } else {
                doneButton.setBackgroundResource(R.drawable.picture_select_btn_grey_bg);
            }
        }
    }

    /**
     * Scans until it finds the first entry with a non-empty crop path; an empty list gives false.
     */
    public final boolean hasCroppedPhoto(ArrayList<PhotoInfo> photoList) {
        for (PhotoInfo photoInfo : photoList) {
            if (!TextUtils.isEmpty(photoInfo.mCropImagePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spaces in the title become underscores, so for the title "My Song" and index 3 the path ends
     * in "My_Song/3.jpg" under PathConfig.getPictureDir().
     */
    public final PhotoInfo buildPhotoInfo(String title, int index) {
        String dirName = title.replace(" ", "_");
        return new PhotoInfo(LogUtil.concat("", index), PathConfig.getPictureDir() + dirName + "/" + index + ".jpg");
    }

    protected void cropPhoto(PhotoInfo photoInfo) {
        int cropWidth = this.cropWidth;
        int cropHeight = this.cropHeight;
        CropPhotoDialogFragment fragment = new CropPhotoDialogFragment();
        fragment.setPhotoInfo(photoInfo);
        fragment.setCropWidth(cropWidth);
        fragment.setCropHeight(cropHeight);
        fragment.setSource("magic_status");
        cropDialog = fragment;
        // Keeps the dialog in cropDialog so that onBackPressed can close it.
        cropDialog.setOnCropFinishListener(() -> handlerCropConfirm(photoInfo));
        cropDialog.show(getFragmentManager(), "CropPhotoDialogFragment");
    }

    @Override
    public void handlerIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra(EXTRA_FROM);
            mTitle = intent.getStringExtra("extra_title");
            // The rest of this block and resourceId depend on this parcel being present.
            magicInfo = (MagicStatusInfo) intent.getParcelableExtra("extra_magic_info");
            magicInfo.getTitle();
            pictureIndex = intent.getIntExtra("extra_index_picture", 0);
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = getString(R.string.status_edit_title);
            }
            photoInfoList = intent.getParcelableArrayListExtra("key_photo_info");

            resourceId = magicInfo.getResourceId();
            BroadcastReporter.reportMagicMakeSelectShow(from, magicInfo.getResourceId(), magicInfo.getTitle());
        }
        // Loads the template's sample picture for the starting slot; file names count from 1, so
        // pictureIndex 0 loads "1.jpg" from the directory named after resourceId with spaces
        // turned into underscores.
        if (CommonUtils.isContextValid((Context) this)) {
            Glide.with(this)
                    .asBitmap()
                    .load(new File(PathConfig.PICTURE_DIR + resourceId.replace(" ", "_") + "/" + (pictureIndex + 1) + ".jpg"))
                    .into(new MagicMultPhotoTarget(this));
        }
    }

    @Override
    public void loadData() {
        mFetcher = new PhotoFetcher();
        // The callback checks for destruction and a missing adapter first, because it may arrive
        // after the activity is gone; the list changes are posted to the UI thread.
        PhotoFetcher.Callback callback = records -> {
            if (isDestroyed() || mAdapter == null) {
                return;
            }

            runOnUiThread(() -> {
                // Append an empty placeholder item after the loaded photos
                PhotoInfo photoInfo = new PhotoInfo("", "");
                // The placeholder's style depends on whether the photo count is a multiple of 4: 8
                // photos give style 0, 6 photos give style 1.
                if (records.size() % 4 == 0) {
                    photoInfo.setEmptyStyle(0);
                } else {
                    photoInfo.setEmptyStyle(1);
                }
                records.add(photoInfo);
                mAdapter.photoList.addAll(records);
                mAdapter.notifyDataSetChanged();

            });

        };
        mFetcher.load(this, callback);
    }

    @Override
    public void onBackPressed() {
        // An open crop dialog takes the back press first, so the first press closes only the
        // dialog.
        if (cropDialog != null && cropDialog.isVisible()) {
            cropDialog.close();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_photo_select);
        initRecyclerView();
        initTitleBar();
        needPictureNumView = (TextView) findViewById(R.id.need_picture_num);
        // magicInfo is assigned only in handlerIntent; when it is null, the label keeps its layout
        // text and needPictureNum stays 1.
        if (magicInfo != null) {
            needPictureNum = magicInfo.getPictureNum();
            // Chooses the plural or singular format string; both get the count.
            if (needPictureNum > 1) {
                needPictureNumView.setText(String.format(getString(R.string.create_magic_need_pictures), needPictureNum));
            } else {
                needPictureNumView.setText(String.format(getString(R.string.create_magic_need_picture), needPictureNum));
            }

        }

        doneButton = (TextView) findViewById(R.id.done);

        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        photoAdapter = new PhotoSelectAdapter();
        photoAdapter.setHasStableIds(true);
        photoAdapter.listener = new MagicMultPhotoCallback(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // This call overrides the VERTICAL passed to the constructor, so the strip scrolls
        // horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);


        selectedPosition = pictureIndex;
        // Empties the adapter's old list before it is replaced by the list that came from the
        // intent.
        photoAdapter.photos.clear();
        photoAdapter.photos = photoInfoList;
        photoAdapter.notifyDataSetChanged();
        photoAdapter.setSelectedPosition(pictureIndex);

        if (hasCroppedPhoto((ArrayList<PhotoInfo>) photoAdapter.photos)) {
            doneButton.setBackgroundResource(R.drawable.picture_select_btn_green_bg);
        }

        // Reports every press. Without a crop it shows a toast and stays open; otherwise it
        // returns the full slot list, including empty slots, under "extra_photo_info".
        doneButton.setOnClickListener(v -> {
            BroadcastReporter.reportMagicMakeSelectClick(from, magicInfo.getResourceId(), magicInfo.getTitle(), "done");
            if (photoAdapter != null && !hasCroppedPhoto((ArrayList<PhotoInfo>) photoAdapter.photos)) {
                ToastUtils.showToast(this, getString(R.string.create_magic_need_picture_default), 0, 0);
                return;
            }

            Intent data = new Intent();
            data.putExtra("extra_photo_info", (ArrayList<PhotoInfo>) photoAdapter.photos);
            setResult(RESULT_OK, data);
            finish();
        });

        recyclerView.scrollToPosition(selectedPosition);
    }

    @Override
    public void verifyStoragePermissions() {
        if (!StoragePermissionChecker.hasStoragePermissions(this)) {
            // Without storage permission it only sends the request, with code 1100, and the photos
            // are not loaded here.
            ActivityCompat.requestPermissions(this, StoragePermissionChecker.STORAGE_PERMISSIONS,
                    1100);
        } else {
            loadData();
        }
    }

    /**
     * Starts the screen only when context is an Activity, since the result must come back through
     * startActivityForResult; for any other context nothing happens.
     */
    public static void startMagicMultPhotoSelectActivity(Context context, String from, String title, MagicStatusInfo info, int pictureIndex, ArrayList<PhotoInfo> photoList, int requestCode) {
        Intent intent = LogUtil.newIntent(context, MagicMultPhotoSelectActivity.class, EXTRA_FROM, from);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_magic_info", info);
        intent.putExtra("extra_index_picture", pictureIndex);
        intent.putExtra("key_photo_info", photoList);


        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

    }
}
