/*
 * Replaces BitmapDrawable's drawing with a centre-crop matrix rebuilt on each draw from the
 * current bounds, so the poster keeps its aspect ratio at any size.
 */
package app.clip.video.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/** A poster filling its bounds the way centerCrop does: scaled to cover, centred, the overflow cut. */
public class PosterDrawable extends BitmapDrawable {
    private final Matrix matrix = new Matrix();

    public PosterDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (bitmap == null || bounds.isEmpty() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // The larger ratio covers both sides: a 200x100 poster in 100x100 bounds scales by
        // max(0.5, 1.0) = 1.0, then shifts left by 50.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
        canvas.save();
        // The clip cuts the overflow; save and restore keep it from affecting later drawing.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, matrix, getPaint());
        canvas.restore();
    }
}
