/*
 * Lets the user pick one gallery photo for a single picture slot of a magic status template. It
 * crops the photo to 544x960 and returns it at once. handlerIntent reads the status info and slot
 * index from the intent and loads the template's sample picture for that slot. A gallery confirm
 * opens the crop dialog. When the crop finishes with a non-empty crop path, the cropped PhotoInfo
 * is returned as RESULT_OK and the screen closes.
 */
package com.brinelin.clipstatusvideo.main.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import app.magic.listeners.MagicPhotoTarget;
import core.app.feature.main.magic.config.PathConfig;
import app.magic.report.BroadcastReporter;
import common.log.LogUtil;
import common.util.CommonUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.preview.CropPhotoDialogFragment;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import java.io.File;

public class MagicPhotoSelectActivity extends PhotoSelectActivity {
    public static final String EXTRA_FROM = "from";
    public MagicStatusInfo statusInfo;
    public String from;
    public int cropWidth = 544;
    public int cropHeight = 960;
    public int pictureIndex;
    public String statusTitle;
    public CropPhotoDialogFragment cropDialog = null;

    @Override
    public void confirmBack(boolean isDelete) {
        // The isDelete flag is not read; the click is reported, and the crop opens only when a
        // photo is selected.
        BroadcastReporter.reportMagicMakeSelectClick(from, statusInfo.getResourceId(), statusInfo.getTitle(), "gallery");
        PhotoInfo photoInfo = getSelectedPhotoInfo();
        if (photoInfo != null) {
            cropPhoto(photoInfo);
        }
    }

    /**
     * Unlike the multi-slot screen, this returns a single PhotoInfo under "extra_photo_info" and
     * finishes on the first successful crop.
     */
    protected void handlerCropConfirm(PhotoInfo photoInfo) {
        if (photoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(photoInfo.mCropImagePath)) {
            return;
        } else {
            Intent data = new Intent();
            data.putExtra("extra_photo_info", photoInfo);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void handlerIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            // mTitle is set to the select-photo string first, so the fallback below applies only
            // if that resource resolves to an empty string.
            mTitle = getString(R.string.select_photo);
            from = intent.getStringExtra(EXTRA_FROM);
            statusInfo = (MagicStatusInfo) intent.getParcelableExtra("extra_magic_status_info");
            statusTitle = statusInfo.getTitle();
            pictureIndex = intent.getIntExtra("extra_index_picture", 0);
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = getString(R.string.status_edit_title);
            }
        }
        BroadcastReporter.reportMagicMakeSelectShow(from, statusInfo.getResourceId(), statusInfo.getTitle());
        if (CommonUtils.isContextValid((Context) this)) {
            // The sample file is named from the status title rather than the resource id, and
            // counts from 1: slot index 2 loads "3.jpg".
            Glide.with(this)
                    .asBitmap()
                    .load(new File(PathConfig.PICTURE_DIR + statusTitle.replace(" ", "_") + "/" + (pictureIndex + 1) + ".jpg"))
                    .into(new MagicPhotoTarget(this));
        }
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
        // The listener calls back with the same object given to the dialog, and handlerCropConfirm
        // then reads its crop path.
        cropDialog.setOnCropFinishListener(() -> handlerCropConfirm(photoInfo));
        cropDialog.show(getFragmentManager(), "CropPhotoDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Closes an open crop dialog instead of leaving the screen.
        if (cropDialog != null && cropDialog.isVisible()) {
            cropDialog.close();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Nothing is started unless context is an Activity, because the picked photo comes back
     * through onActivityResult with requestCode.
     */
    public static void startMagicPhotoSelectActivity(Context context, String from, MagicStatusInfo statusInfo, int index, int requestCode) {
        Intent intent = LogUtil.newIntent(context, MagicPhotoSelectActivity.class, EXTRA_FROM, from);
        intent.putExtra("extra_magic_status_info", statusInfo);
        intent.putExtra("extra_index_picture", index);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

    }
}
