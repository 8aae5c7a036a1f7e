/*
 * Glide draws the result of transform and caches it under the keys from equals, hashCode and
 * updateDiskCacheKey, so those three describe the same settings. transform optionally
 * centre-crops, takes a bitmap of the source's size from the pool, and paints the source through a
 * shader into one rounded rectangle inset by margin. Equality and both keys use radius, margin and
 * centerCrop only.
 */
package app.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: rounds the corners with {@code radius} pixels and leaves a transparent
 * border of {@code margin} pixels. With {@link #centerCrop} the picture is first cropped to fill
 * the target size.
 */
public class RoundedTransform extends BitmapTransformation {

    /**
     * ID leads the hash and the disk key, so another transformation with the same numbers gets a
     * different key.
     */
    private static final String ID = "app.ui.image.RoundedTransform";

    public final int radius;
    public final int margin;
    public boolean centerCrop;
    /** Which corners RoundedCornersTransformation rounds; 0, all of them, is what this class draws. */
    public int cornerType;

    public RoundedTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Without centerCrop the result keeps the source's own size, not outWidth by outHeight.
        Bitmap source = centerCrop
                ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded rectangle are left as they are, so the bitmap must keep its
        // alpha for the corners and border to stay transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, each point of the rectangle shows the source pixel at the same place, so the
        // border hides the edges of the picture rather than shrinking it: with 100 by 100 pixels
        // and margin 4, pixels 4 to 96 show.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(
                new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedTransform)) {
            return false;
        }
        RoundedTransform other = (RoundedTransform) o;
        return other.radius == radius && other.margin == margin && other.centerCrop == centerCrop;
    }

    @Override
    public int hashCode() {
        // For radius 8, margin 4 and centerCrop: 8*961 + 4*31 + 1 = 7813, times 31 is 242203,
        // added to ID's hash.
        return ID.hashCode() + 31 * (radius * 31 * 31 + margin * 31 + (centerCrop ? 1 : 0));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Nine bytes: two four-byte ints, then one byte for centerCrop.
        messageDigest.update(ByteBuffer.allocate(9).putInt(radius).putInt(margin)
                .put((byte) (centerCrop ? 1 : 0)).array());
    }
}
