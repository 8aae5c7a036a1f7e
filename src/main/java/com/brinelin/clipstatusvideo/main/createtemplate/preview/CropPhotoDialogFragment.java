/*
 * Decodes the photo at a capped size and keeps the crop frame as cropRect, in the decoded bitmap's
 * pixels. An overlay view maps that frame to the screen through the ImageView's image matrix to
 * draw it, and maps finger moves back into bitmap pixels to move it. The setters must be called
 * before the view is created, because onCreateView reads photoInfo, cropWidth and cropHeight only
 * once. confirm cuts cropRect out of the bitmap, scales it and writes it, then dismisses and calls
 * the listener whether or not a file was written.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.preview;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked photo to the size its use needs (a magic template's picture slot, an avatar):
 * the photo is shown whole with a frame of the target's shape over it, the largest such frame,
 * centred; dragging moves the frame. Done writes the framed part, scaled to cropWidth x
 * cropHeight, as a JPEG in the cache's crop_photo folder, stores its path in the photo's
 * mCropImagePath and tells the listener. Cancel (or close()) leaves the photo as it was.
 */
public class CropPhotoDialogFragment extends DialogFragment {

    /**
     * The listener gets no result. A crop that was written shows only as the photo's new
     * mCropImagePath.
     */
    public interface OnCropFinishListener {
        void onCropFinish();
    }

    /** Photos are read at most this many pixels on their long side. */
    private static final int MAX_DECODE_SIDE = 2048;

    private PhotoInfo photoInfo;
    /**
     * cropWidth and cropHeight set both the frame's ratio and the output size. A zero or negative
     * value makes centredFrame fall back to a square frame, and makes writeCrop write nothing.
     */
    private int cropWidth = 512;
    private int cropHeight = 512;
    /**
     * The default gives file names like crop_<millis>.jpg.
     */
    private String source = "crop";
    private OnCropFinishListener listener;

    /**
     * Holds the photo as decoded, possibly subsampled. It stays null when there is no photo, no
     * path or an unreadable file.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    /** The frame in the decoded bitmap's pixels. */
    private final RectF cropRect = new RectF();

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /** Names the crop's use; the cropped file is named after it. */
    public void setSource(String source) {
        this.source = source;
    }

    public void setOnCropFinishListener(OnCropFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Allowing state loss lets the dialog close even after the activity has saved its state.
     */
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_crop_photo, container, false);
        imageView = root.findViewById(R.id.crop_image);
        // When bitmap is null, no frame and no overlay are set up, and Done only closes and calls
        // the listener.
        bitmap = photoInfo == null ? null : decode(photoInfo.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Example: for a 1600x1200 bitmap and a 512x512 target, the frame is 1200x1200 at left
            // 200, top 0.
            cropRect.set(centredFrame(bitmap.getWidth(), bitmap.getHeight(), cropWidth, cropHeight));
            FrameLayout frameContainer = root.findViewById(R.id.crop_container);
            // The overlay is added only when a bitmap exists, so its touch code can read bitmap
            // without checking for null.
            frameContainer.addView(new FrameOverlay(getActivity()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.findViewById(R.id.crop_cancel).setOnClickListener(v -> close());
        root.findViewById(R.id.crop_confirm).setOnClickListener(v -> confirm());
        return root;
    }

    private void confirm() {
        if (bitmap != null && photoInfo != null) {
            File out = writeCrop(getActivity());
            if (out != null) {
                photoInfo.mCropImagePath = out.getPath();
            }
        }
        // The dialog is dismissed before the listener runs, and the listener runs even when no
        // file was written.
        close();
        if (listener != null) {
            listener.onCropFinish();
        }
    }

    private File writeCrop(Context context) {
        Rect area = new Rect();
        // round snaps the float frame to whole pixels, and intersect clips any overshoot. For
        // example, a right edge of 1600.6 rounds to 1601 and is clipped to 1600.
        cropRect.round(area);
        area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Returning null leaves the photo's mCropImagePath unchanged.
        if (area.isEmpty() || cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        // The part is cut from the decoded pixels, so a subsampled photo gives fewer source
        // pixels. It is then scaled to exactly cropWidth x cropHeight, whatever the frame's ratio.
        Bitmap part = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        Bitmap scaled = Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true);
        File dir = cropDir(context);
        // The millisecond time keeps successive crops with the same source in separate files.
        File out = new File(dir, source + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                return null;
            }
        } catch (IOException e) {
            // A failed write removes the partial file before returning null.
            out.delete();
            return null;
        }
        return out;
    }

    /** The external cache's crop_photo folder, or the internal cache's when there is none. */
    private static File cropDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "crop_photo");
        // If the folder cannot be made, FileOutputStream throws. That is an IOException, so
        // writeCrop returns null.
        dir.mkdirs();
        return dir;
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight. An unreadable file
        // leaves them at zero or below, and decode returns null.
        bounds.inJustDecodeBounds = true;
        decodeStream(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // inSampleSize doubles until the long side divided by it is at most 2048. For a 6000x4000
        // photo: 6000 gives 2, then 3000 gives 4, then 1500 stops at 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The largest frame of ratio frameW:frameH inside a width x height picture, centred. */
    private static RectF centredFrame(int width, int height, int frameW, int frameH) {
        // The ratio is width over height, with 1 used when either target size is not positive.
        float ratio = frameH > 0 && frameW > 0 ? (float) frameW / frameH : 1f;
        float w = width;
        // Full width is tried first; if the height would not fit, full height is used instead.
        // Example: a 1000x2000 picture with a 16:9 frame keeps w 1000 and h 562.5, with top at
        // 718.75.
        float h = w / ratio;
        if (h > height) {
            h = height;
            w = h * ratio;
        }
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    /** Dims the photo outside the frame, outlines the frame and moves it with the finger. */
    private class FrameOverlay extends View {
        /**
         * shade is black at alpha 0x99, so the photo stays visible but dimmed.
         */
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF shown = new RectF();
        private float lastX;
        private float lastY;

        FrameOverlay(Context context) {
            super(context);
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            // The stroke is 2dp, converted to pixels through the screen density.
            border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The image matrix maps bitmap pixels to view pixels, so cropRect is converted into
            // shown on every draw.
            Matrix matrix = imageView.getImageMatrix();
            matrix.mapRect(shown, cropRect);
            // Four bands (above, below, left and right of the frame) dim everything but the frame
            // itself.
            canvas.drawRect(0, 0, getWidth(), shown.top, shade);
            canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, shown.top, shown.left, shown.bottom, shade);
            canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shade);
            canvas.drawRect(shown, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
                // Taking ACTION_DOWN is what makes the view receive the MOVE events that follow.
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float[] scale = new float[9];
                imageView.getImageMatrix().getValues(scale);
                // The x scale converts finger movement on both axes into bitmap pixels. A zero
                // scale falls back to 1.
                float factor = scale[Matrix.MSCALE_X] > 0 ? scale[Matrix.MSCALE_X] : 1f;
                // Example: at scale 0.5, a 30 px finger move becomes 60 bitmap pixels.
                float dx = (event.getX() - lastX) / factor;
                float dy = (event.getY() - lastY) / factor;
                // The clamp keeps the frame inside the bitmap. With left 200 and right 1400 in a
                // 1600-wide bitmap, dx stays within -200 to 200.
                dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
                dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                // The last position updates even when the move was clamped, so the frame follows
                // at once when the finger turns back.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            }
            // UP, CANCEL and other actions fall to View's default handling.
            return super.onTouchEvent(event);
        }
    }
}
