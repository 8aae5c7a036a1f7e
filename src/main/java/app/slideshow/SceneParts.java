package app.slideshow;

import android.graphics.Point;

import common.log.LogUtil;
import core.app.feature.main.magic.config.PathConfig;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMAudioObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMImageObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMVideoObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;

import java.util.ArrayList;

/**
 * The pieces the slideshow scenes are made of, on the 544x960 canvas every template renders to:
 * the container, a photo layer with its own time slot, the template's overlay video and its music.
 * Template files live in BASE_DIR + templateId + "/": 1.jpg .. n.jpg (the samples shown before the
 * user picks photos), maskVideo.mp4 and music.m4a.
 */
final class SceneParts {
    static final int WIDTH = 544;
    static final int HEIGHT = 960;
    static final String BASE_DIR = PathConfig.getBaseDir();

    private SceneParts() {
    }

    /**
     * Photo n (0-based): the template's sample n+1 when images is null, else the user's photo at
     * that index; a missing or null entry gives an empty path (the layer then draws nothing).
     */
    static String photoPath(String templateId, ArrayList<PhotoInfo> images, int index) {
        if (images == null) {
            return LogUtil.appendPaths(new StringBuilder(), BASE_DIR, templateId, "/" + (index + 1) + ".jpg");
        }
        if (index >= images.size() || images.get(index) == null) {
            return "";
        }
        return images.get(index).getShowPath();
    }

    static ComposedMedia container(int duration) {
        ComposedMedia media = LogUtil.createComposedMedia(WIDTH, HEIGHT);
        media.setTimeLayout(time(0, duration));
        return media;
    }

    static XMTimeLayout time(int start, int duration) {
        XMTimeLayout timeLayout = new XMTimeLayout();
        timeLayout.startTime = start;
        timeLayout.fileStartTime = 0;
        timeLayout.duration = duration;
        timeLayout.contentLoop = false;
        timeLayout.timeScale = 1.0f;
        return timeLayout;
    }

    /** A transparent-backed layout of the given size centred at (x, y). */
    static XMLayout layout(int x, int y, int width, int height) {
        XMLayout layout = new XMLayout();
        layout.centerPoint = new Point(x, y);
        layout.width = width;
        layout.height = height;
        layout.backgroundColor = new Color(0, 0, 0, 0);
        layout.alpha = 1;
        layout.scale = 1;
        return layout;
    }

    static XMLayout fullCanvas() {
        return layout(WIDTH / 2, HEIGHT / 2, WIDTH, HEIGHT);
    }

    /**
     * Adds a photo layer shown from start for duration ms. When to is not null the layer animates
     * from its layout to to over animMs from the start of its slot.
     */
    static MediaObject addPhoto(ComposedMedia media, String path, XMLayout from, int start, int duration,
                                XMLayout to, int animMs, int timing) {
        MediaObject obj = new XMImageObject(path);
        XMTimeLayout timeLayout = LogUtil.createTimeLayout(obj, from);
        timeLayout.startTime = start;
        timeLayout.duration = duration;
        obj.setTimeLayout(timeLayout);
        if (to != null) {
            XMAnimator animator = new XMAnimator();
            animator.addAnimationWithRange(new XMAnimator.AnimationItem(0, animMs, timing, to));
            obj.setAnimator(animator);
        }
        XMDresser dresser = new XMDresser();
        dresser.mSrcBlendFunc = 1;
        dresser.mDstBlendFunc = 7;
        obj.setDresser(dresser);
        media.addSubMediaObject(obj);
        return obj;
    }

    /** A copy of layout with the changes a scene animates to. */
    static XMLayout target(XMLayout layout) {
        XMLayout to = new XMLayout();
        to.copyFrom(layout);
        return to;
    }

    /** The template's overlay video over the whole canvas for the whole duration. */
    static void addMask(ComposedMedia media, String templateId, int duration) {
        MediaObject mask = new XMVideoObject(LogUtil.appendPaths(new StringBuilder(), BASE_DIR, templateId, "/maskVideo.mp4"));
        mask.setTimeLayout(time(0, duration));
        mask.setLayout(fullCanvas());
        XMDresser dresser = new XMDresser();
        dresser.mSrcBlendFunc = 1;
        dresser.mDstBlendFunc = 1;
        mask.setDresser(dresser);
        media.addSubMediaObject(mask);
    }

    static void addMusic(ComposedMedia media, String templateId, int duration) {
        MediaObject music = new XMAudioObject(LogUtil.appendPaths(new StringBuilder(), BASE_DIR, templateId, "/music.m4a"));
        music.setTimeLayout(time(0, duration));
        music.setVolume(1.0f);
        media.addSubMediaObject(music);
    }
}
