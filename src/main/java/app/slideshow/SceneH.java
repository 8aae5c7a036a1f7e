/*
 * Builds template 1014's ten-second composition from SceneParts. Each of the two photos fills the
 * canvas for its own 5000 ms slot and spins about the vertical axis from 180 to 0 in its first
 * second. After the photo layers, the template's mask video and music are added over the whole
 * duration.
 */
package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1014: two photos, 5 s each, each flipping in about the vertical axis from its back
 * (rotationY 180) in one second. 10 s.
 */
public class SceneH {
    private static final int PHOTOS = 2;
    private static final int SLOT = 5000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            XMLayout from = SceneParts.fullCanvas();
            from.rotationY = 180;
            // Copied after rotationY is set to 180, so the target differs from the start only once
            // rotationY is reset to 0.
            XMLayout to = SceneParts.target(from);
            to.rotationY = 0;
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT, SLOT,
                    to, 1000, XMAnimator.XMTimingFunctionType_EasingInOut);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
