package app.slideshow;

import android.graphics.Rect;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1005: four photos, 3 s each, each split into its top and bottom halves that meet in the
 * middle: the top half comes in from the left, the bottom half from the right, in 700 ms. 12 s.
 */
public class SceneB {
    private static final int PHOTOS = 4;
    private static final int SLOT = 3000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        int w = SceneParts.WIDTH;
        int h = SceneParts.HEIGHT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            String path = SceneParts.photoPath(templateId, imageList, i);
            for (int half = 0; half < 2; half++) {
                int y = h / 4 + half * h / 2;
                // The top half enters from the left, the bottom half from the right.
                XMLayout from = SceneParts.layout(half == 0 ? -w / 2 : w * 3 / 2, y, w, h / 2);
                from.cropRect = new Rect(0, half * h / 2, w, (half + 1) * h / 2);
                from.swidth = w;
                from.sheight = h;
                XMLayout to = SceneParts.target(from);
                to.centerPoint.set(w / 2, y);
                SceneParts.addPhoto(media, path, from, i * SLOT, SLOT, to, 700,
                        XMAnimator.XMTimingFunctionType_EasingInOut);
            }
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
