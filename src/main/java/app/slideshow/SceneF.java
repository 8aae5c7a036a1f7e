package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1012: four photos first tile the four quarters of the canvas one after another (one per
 * second, all shown until 6 s), then each fills the canvas for 1.5 s. 12 s.
 */
public class SceneF {
    private static final int PHOTOS = 4;
    private static final int GRID_END = 6000;
    private static final int SLOT = 1500;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = GRID_END + PHOTOS * SLOT;
        int w = SceneParts.WIDTH;
        int h = SceneParts.HEIGHT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            String path = SceneParts.photoPath(templateId, imageList, i);
            // Quarter i: (136, 240), (408, 240), (136, 720), (408, 720); each grows from nothing.
            XMLayout tile = SceneParts.layout((i % 2) * w / 2 + w / 4, (i / 2) * h / 2 + h / 4, w / 2, h / 2);
            tile.scale = 0;
            XMLayout shown = SceneParts.target(tile);
            shown.scale = 1;
            SceneParts.addPhoto(media, path, tile, i * 1000, GRID_END - i * 1000, shown, 400,
                    XMAnimator.TimingFunctionType_EaseOutBounce);
            SceneParts.addPhoto(media, path, SceneParts.fullCanvas(), GRID_END + i * SLOT, SLOT, null, 0,
                    XMAnimator.XMTimingFunctionType_Linear);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
