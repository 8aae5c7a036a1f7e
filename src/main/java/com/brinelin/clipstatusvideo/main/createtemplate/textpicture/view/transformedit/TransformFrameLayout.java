/*
 * A frame that holds a background picture under the transformable text overlay and renders both
 * into a saved JPEG. setContent with a URL first shows a placeholder colour, then Glide loads the
 * picture into a TextImageTarget. setContent with a Bitmap crops images taller than the screen and
 * sets the frame's aspect ratio. Each change reported by the edit text's listener, and each
 * setContentText, clears savedFilePath, so saveToPicture reuses the last file only while it is
 * set. Otherwise SaveTask captures the drawing cache on the UI thread, then watermarks and writes
 * it in the background, then restores the overlay.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit;

import analytics.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import app.createtemplate.StoragePermissionChecker;
import app.createtemplate.textpicture.SavePictureCallback;
import app.base.AppContext;
import common.util.CommonUtils;
import template.ui.text.ColorPalette;
import template.ui.text.TextImageTarget;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.ui.widget.RatioFrameLayout;
import com.brinelin.clipstatusvideo.ui.widget.RatioImageView;

import java.io.File;

public class TransformFrameLayout extends RatioFrameLayout {

    public RatioImageView imageView;
    public TransformEditText editText;

    /**
     * A non-empty path makes saveToPicture report this file instead of rendering again.
     */
    public String savedFilePath;
    public String contentTag;
    public TransformEditText.EditChangeListener editChangeListener;

    public String mPreviousSaveMessage;

    public Bitmap bitmap;
    public ColorPalette colorPalette;

    public int watermarkMargin;

    public boolean mDelayResetChangeFlag = false;

    /**
     * Created on the first URL load and reused afterwards, so the listener from that first call
     * stays attached.
     */
    public Target<Bitmap> target;

    public TransformFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public TransformFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransformFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The inflated layout must contain content_img and transform_edit. Each reported edit clears
     * the saved path before it is forwarded.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_image_edit_text_view, this);
        imageView = findViewById(R.id.content_img);
        editText = findViewById(R.id.transform_edit);
        colorPalette = new ColorPalette(getContext());
        editText.setEditContentChangedListener(() -> {
            setSavedFilePath(null);
            if (editChangeListener != null) {
                editChangeListener.onEditChanged();
            }
        });
        // 10dp gap between the watermark and the left and bottom edges.
        watermarkMargin = CommonUtils.dpToPx(10.0F);
    }

    /**
     * The placeholder is shown at once, before any network load. Glide is skipped for an invalid
     * context. RESOURCE caching stores the decoded result, and dontTransform keeps the pixels
     * unscaled by the view.
     */
    public void setContent(String imgUrl, String contentTag, FrameContentListener listener) {
        this.contentTag = contentTag;

        if (target == null) target = new TextImageTarget(this, listener);
        setContent((Bitmap) null, this.contentTag);
        Context context = getContext();
        if (CommonUtils.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context).asBitmap().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().dontTransform().into(target);
        }
    }

    /**
     * Clearing the path forces the next save to render again.
     */
    public void setContentText(String s, boolean resetScale) {
        setSavedFilePath(null);
        if (editText != null) {
            editText.setContentText(s, resetScale);
        }
    }

    public void appendContentText(String s) {
        if (editText != null) {
            editText.appendContentText(s);
        }
    }

    public void deleteChar() {
        if (editText != null) {
            editText.deleteChar();
        }
    }

    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }

    /**
     * Applies the same ratio to the image view and to this frame, and requests a new layout for
     * both.
     */
    private void setViewRatio(float ratio) {
        imageView.setRatio(ratio);
        imageView.requestLayout();
        setRatio(ratio);
        requestLayout();
    }

    public void setEditContentChangedListener(TransformEditText.EditChangeListener listener) {
        editChangeListener = listener;
    }

    public void setDragViewListener(TransformEditText.EditTextScrollListener listener) {
        if (editText != null) {
            editText.setDragViewListener(listener);
        }
    }

    public void setEditTextClickListener(View.OnClickListener listener) {
        editText.setOnClickListener(listener);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Once the text has been touched, the frame skips its normal child layout. Only the edit
        // text is put back at its dragged position.
        if (editText.shouldParentLayout()) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            editText.onLayoutAfterDrag();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called on every measure pass; the edit text ignores an unchanged height.
        editText.onParentHeightChanged(getMeasuredHeight());
    }

    /**
     * Centre crop to the shorter side. For example, 400x300 starts at x 50 and yields 300x300; a
     * square image is returned as is.
     */
    public final Bitmap cropToSquare(Bitmap image) {
        if (image == null) return null;
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > height) {
            // 宽度大于高度，裁剪宽度
            return Bitmap.createBitmap(image, (width - height) / 2,
                    0, height, height);
        } else if (width < height) {
            // 高度大于宽度，裁剪高度
            return Bitmap.createBitmap(image, 0,
                    (height - width) / 2, width, width);
        }
        return image;
    }

    public void setContent(Bitmap bitmap, String contentTag) {
        // Resets the text to the tag and clears the scale and rotation before the picture changes.
        setContentText(contentTag, true);
        // No usable bitmap: the frame shows a placeholder colour at ratio 1.
        if (bitmap == null || bitmap.getWidth() <= 0) {
            imageView.setImageBitmap(null);
            // 随机选取占位背景色，取不到时为透明
            int color = 0;
            ColorPalette palette = colorPalette;
            if (!CommonUtils.isEmpty(palette.colors)) {
                // If the random index repeats the last one, it moves up one and wraps. For
                // example, with 5 colours, last index 4 and a pick of 4, colour 0 is used and
                // stored.
                int index = (int) (Math.random() * palette.colors.size());
                // 避免与上次的颜色相同
                if (index == palette.lastIndex) {
                    index++;
                }
                palette.lastIndex = index % palette.colors.size();
                color = Color.parseColor(palette.colors.get(index % palette.colors.size()));
            }
            imageView.setBackgroundColor(color);
            setViewRatio(1.0f);
            return;
        }
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // 生成单张图片，比屏幕长时裁剪
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        int screenHeight = CommonUtils.getScreenHeight(getContext());
        float screenRatio = ratioOf(screenWidth, screenHeight);
        float bitmapRatio = ratioOf(bitmap.getWidth(), bitmap.getHeight());
        // ratioOf gives height/width, and a value of 0 skips the crop. Example: screen 1080x2160
        // (2.0), bitmap 1000x3000 (3.0). The scale is 1000/1080, so the kept height is about 2000,
        // and about 500 rows are removed from the top.
        if (bitmapRatio > screenRatio && screenRatio != 0.0f && bitmapRatio != 0.0f) {
            // 图片比屏幕还长，直接裁剪掉上下部分
            float ratio = bitmap.getWidth() * 1.0f / screenWidth;
            int resultBitmapHeight = (int) (ratio * screenHeight);
            if (bitmap.getHeight() > resultBitmapHeight) {
                int topShrinkage = (int) ((bitmap.getHeight() - resultBitmapHeight) * 1.0f / 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, topShrinkage, bitmap.getWidth(),
                        resultBitmapHeight);
            }
        }
        this.bitmap = bitmap;
        // setViewRatio receives width divided by height here.
        float ratio = this.bitmap.getWidth() * 1.0f / this.bitmap.getHeight();
        imageView.setImageBitmap(this.bitmap);
        setViewRatio(ratio);
    }

    public String getEditContent() {
        if (editText.getText() != null) {
            return editText.getText().toString();
        }
        return "";
    }

    public final float ratioOf(int width, int height) {
        if (width == 0 || height == 0) {
            return 0;
        }
        return height * 1.0f / width;
    }

    public void saveToPicture(SaveResultListener listener, int type) {
        mDelayResetChangeFlag = true;
        // The cast means the listener must be a SavePictureCallback when a path is cached.
        if (!TextUtils.isEmpty(savedFilePath)) {
            ((SavePictureCallback) listener).onSaveResult(type, savedFilePath, mPreviousSaveMessage);
        } else {
            new SaveTask(listener, type).execute(new String[0]);
        }
    }

    public boolean hasEdited() {
        return editText.hasEdited();
    }

    public void resetEditContentChangeFlag() {
        editText.resetEditContentChangeFlag();
    }

    public static Bitmap cropBitmapToSquare(TransformFrameLayout layout, Bitmap bitmap) {
        return layout.cropToSquare(bitmap);
    }

    public static int getWatermarkMargin(TransformFrameLayout layout) {
        return layout.watermarkMargin;
    }

    public static TransformEditText getEditText(TransformFrameLayout layout) {
        return layout.editText;
    }

    public static String getContentTag(TransformFrameLayout layout) {
        return layout.contentTag;
    }

    public interface FrameContentListener {
    }

    public interface SaveResultListener {
    }

    /**
     * A raw AsyncTask: onPreExecute captures on the UI thread, doInBackground watermarks and
     * writes, and onPostExecute restores the view and reports.
     */
    private class SaveTask extends AsyncTask {

        public SaveResultListener listener;
        public String message = "";
        public int mode;

        public Bitmap bitmap;

        public SaveTask(SaveResultListener listener, int mode) {
            this.listener = listener;
            this.mode = mode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The shot mode must start before the drawing cache is read, so the capture has no
            // border, handle or cursor.
            editText.startViewShot();
            setDrawingCacheEnabled(true);
            if (listener != null) {
                SavePictureCallback callback = (SavePictureCallback) listener;
                CreateTextPictureActivity.showLoadingDialog(callback.activity, R.string.loading_tips);
                CreateTextPictureActivity.getControlPanel(callback.activity).onSaveShotPictureStart();
            }
            Bitmap cache = getDrawingCache();
            // A mutable copy can be drawn on in the background apart from the cache. A missing
            // cache leads to the error message.
            bitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, true);

        }

        @Override
        public String doInBackground(Object[] objects) {
            if (bitmap == null) {
                message = AppContext.getAppContext().getString(R.string.status_save_error);
                return null;
            }
            if (bitmap.isRecycled()) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            File mCropFile = null;
            // The clean copy is written before the watermark is drawn onto the same bitmap.
            if (2 == mode) { // mode 为 2 时额外保存一份不带水印的图片
                String cropImageName = AppUtils.createImageFileName("VClip_status_");
                mCropFile = AppUtils.saveBitmapAsJpeg(bitmap,
                        AppUtils.getCropPhotoDirectory(), cropImageName);
            }

            Bitmap watermarkBitmap = BitmapFactory.decodeResource(StatusApplication.appContext.getResources(),
                    R.drawable.ic_template_watermark);
            if (watermarkBitmap.isRecycled()) {
                return null;
            }
            // Bottom-left placement; for example, height 1000, watermark 80 and margin 30 give a
            // top of 890. A result of zero or less falls back to the margin.
            int top = bitmap.getHeight() - watermarkBitmap.getHeight() - getWatermarkMargin(TransformFrameLayout.this);
            if (top <= 0) top = getWatermarkMargin(TransformFrameLayout.this);

            canvas.drawBitmap(watermarkBitmap, getWatermarkMargin(TransformFrameLayout.this), top, null);
            String str = AppUtils.createImageFileName("VClip_status_");
            File saveDirectory;
            // Without storage permission the picture goes to an app folder; with it, the picture
            // goes to DCIM, which is created if needed.
            if (!StoragePermissionChecker.hasStoragePermissions(AppContext.getCurrentContext())) {
                saveDirectory = AppUtils.getExternalFile("VClip/save/");
            } else {
                String str2 = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                saveDirectory = new File(str2);
                if (!saveDirectory.exists()) {
                    saveDirectory.mkdirs();
                }
            }
            File savedFile = AppUtils.saveBitmapAsJpeg(bitmap, saveDirectory, str);
            // The captured bitmap is a copy of the view's drawing cache. It is recycled here, and
            // the cache itself is released by destroyDrawingCache in onPostExecute.
            watermarkBitmap.recycle();
            bitmap.recycle();

            // On a failed write the path is null and the message stays empty.
            if (savedFile == null || savedFile.getParentFile() == null) {
                return null;
            }
            message = String.format(AppContext.getAppContext().getString(R.string.status_save_success), "/DCIM");
            // In mode 2 the un-watermarked file's path is reported instead.
            if (2 == mode && mCropFile != null && mCropFile.getParentFile() != null) {
                return mCropFile.getAbsolutePath();
            }
            return savedFile.getAbsolutePath();
        }

        @Override
        public void onPostExecute(Object o) {
            // The cache is released and the overlay restored before the listener gets mode, path
            // and message.
            super.onPostExecute(o);
            destroyDrawingCache();
            editText.endViewShot();
            if (listener != null) {
                ((SavePictureCallback) listener).onSaveResult(mode, (String) o, message);
            }
        }
    }
}
