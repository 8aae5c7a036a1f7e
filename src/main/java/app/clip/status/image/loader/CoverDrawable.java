package app.clip.status.image.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A blurred cover of a picture (the Me tab header behind the avatar): the picture is shrunk,
 * box-blurred and drawn stretched back to the bounds with filtering.
 */
public class CoverDrawable extends BitmapDrawable {
    /** The width the picture is blurred at. */
    public static final int BLUR_WIDTH = 48;
    public static final int RADIUS = 3;

    public CoverDrawable(Resources res, Bitmap bitmap) {
        super(res, blur(bitmap));
        setFilterBitmap(true);
    }

    public static Bitmap blur(Bitmap source) {
        int width = Math.min(BLUR_WIDTH, source.getWidth());
        int height = Math.max(1, Math.round((float) source.getHeight() * width / source.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, width, height, true);
            boxBlur(tmp, pixels, width, height, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** Averages each pixel with its RADIUS neighbours along a row or a column. */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
