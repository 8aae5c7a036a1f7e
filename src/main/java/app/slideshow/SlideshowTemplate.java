/*
 * Builds a 15-second, 544x960 slideshow as one ComposedMedia tree, all from a single static
 * method. The method creates the container and then appends sub media objects one block at a time.
 * First comes an alpha-masked overlay video, then a chain of image segments whose start times and
 * durations tile 0 to 15000 ms, then a second full-length overlay video and finally a music track.
 * Each image block takes its source from numbered files under rootDir and resDir when images is
 * null, and from the caller's PhotoInfo list otherwise. Each block then sets its own position,
 * crop, blend factors, effects or animators. The only state shared across calls is the two static
 * fields.
 */
package app.slideshow;

import android.graphics.Point;
import android.graphics.Rect;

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
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilter;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilterId;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffect;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffectId;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMPerformer;

import java.util.ArrayList;

/**
 * 相册模板
 */
public class SlideshowTemplate {

    /**
     * Resolved once, when the class is initialised, from PathConfig. Every resource path in
     * buildSlideshow is prefixed with it, and being static final it keeps that first value for the
     * life of the class.
     */
    public static final String rootDir = PathConfig.getRootDir();

    /**
     * Public and mutable. buildSlideshow reads it into a local at the start of each call, so an
     * assignment here only affects calls made after it.
     */
    public static String sceneName = "CountDown";

    /**
     * Returns a new container holding every layer. Mask videos and music are looked up under
     * rootDir plus resDir. When images is null, pictures come from resDir files 1.jpg to 11.jpg.
     * Otherwise the list is read at indexes 0 to 10, so it needs at least 11 entries or get throws
     * IndexOutOfBoundsException, and a null entry gives that slot an empty path. Several slots
     * read the same index more than once: index 1 feeds three strips and index 8 feeds three
     * layers.
     */
    public static ComposedMedia buildSlideshow(String resDir, ArrayList<PhotoInfo> images) {
        String filePath = sceneName;

        Point center;

        // 容器的宽高
        ComposedMedia composedMedia = LogUtil.createComposedMedia(544, 960);

        // 容器的时长
        XMTimeLayout timeLayout2 = new XMTimeLayout();
        timeLayout2.startTime = 0;
        timeLayout2.fileStartTime = 0;
        // The container spans 0 to 15000 ms. The last image segment ends exactly there (13200 plus
        // 1800), and the closing overlay video and the music use the same 15000 ms length.
        timeLayout2.duration = 15000;
        // Until it is reassigned in the middle-strip block, timeLayout2 still refers to the
        // container's own time layout. Changing its fields before that point would therefore
        // change the container's timing.
        composedMedia.setTimeLayout(timeLayout2);

        XMLayout.XMFlipType flipType = XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE;
        flipType.value();

        //分屏
        center = new Point(272, 480);
        // Quadrant centres of the 544x960 canvas: x is (i%2+1)*272-136 and y is (i/2+1)*480-240,
        // so i = 0..3 give (136,240), (408,240), (136,720) and (408,720).
        Point m[] = new Point[4];
        for (int i = 0; i < m.length; i++) {
            m[i] = new Point((i % 2 + 1) * 544 / 2 - 544 / 4, (i / 2 + 1) * 960 / 2 - 960 / 4);
        }
        // Full-canvas layout for the first overlay video, centred at (272,480) so that the 544x960
        // box covers 0 to 544 by 0 to 960.
        XMLayout splitScreen = new XMLayout();
        splitScreen.centerPoint = new Point(272, 480);
        splitScreen.alpha = 1;
        splitScreen.width = 544;
        splitScreen.height = 960;
        splitScreen.backgroundColor = new Color(1, 1, 1, 0);
        // This second assignment replaces the 1 set above, so the first overlay video is laid out
        // at alpha 0.7.
        splitScreen.alpha = 0.7f;

        {
            XMTimeLayout timeLayout3 = new XMTimeLayout();
            timeLayout3.startTime = 0;
            timeLayout3.fileStartTime = 0;
            // The first overlay runs only for the first 10000 ms of the 15000 ms timeline, so the
            // last 5000 ms of images play without it.
            timeLayout3.duration = 10000;
            // The relative mask path is built from resDir first and then prefixed with rootDir.
            // This file is maskVideo1.mp4, not the maskVideo.mp4 used by the closing overlay.
            String maskVideo = LogUtil.buildPath(resDir, "/maskVideo1.mp4");
            MediaObject mediaObj = new XMVideoObject(LogUtil.appendPath(new StringBuilder(), rootDir, maskVideo));
            mediaObj.setTimeLayout(timeLayout3);
            mediaObj.setLayout(splitScreen);
            XMDresser dresser1 = new XMDresser();
            // The overlay gets the alpha-mask filter and blend factors 2 and 2, unlike the image
            // layers, which use source factor 1 with destination 0 or 7.
            dresser1.addFilter(new XMFilter(XMFilterId.FILTER_ID_ALPHA_MASK));
            dresser1.mSrcBlendFunc = 2;
            dresser1.mDstBlendFunc = 2;
            mediaObj.setDresser(dresser1);
            // Added before any image, so it is the first child in the container's list.
            composedMedia.addSubMediaObject(mediaObj);
        }

        //图片1
        {
            // Segment 1 shows image index 0 full frame from 0 to 1200 ms. With images null the
            // path is rootDir, resDir and /1.jpg joined by appendPaths. Otherwise only the entry's
            // show path is used.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/1.jpg");
            } else {
                path = images.get(0) != null ? images.get(0).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.width = 544;
            l.height = 960;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            // The helper receives both the object and its layout and returns the time layout that
            // is filled in below and attached with setTimeLayout.
            XMTimeLayout timeLayout = LogUtil.createTimeLayout(obj, l);
            timeLayout.startTime = 0;
            timeLayout.fileStartTime = 0;
            timeLayout.duration = 1200;
            timeLayout.contentLoop = false;
            timeLayout.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout);
            XMDresser dresser1 = new XMDresser();
            // This is the only image layer with destination factor 0; every later dressed image
            // layer uses 1 and 7.
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 0;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);

        }

        //上
        {
            // Segment 2 shows image index 1 three times as stacked horizontal strips, and this
            // block is the top strip.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/2.jpg");
            } else {
                path = images.get(1) != null ? images.get(1).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 160);
            l.width = 544;
            l.height = 320;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            // The crop is given against the 544x960 source size set by swidth and sheight. Rows
            // 320 to 640 make a 320-high middle band matching the 320-high layer. Centres 160, 480
            // and 800 then stack the three strips to fill rows 0 to 960.
            l.cropRect = new Rect(0, 320, 544, 640);
            l.swidth = 544;
            l.sheight = 960;
            XMTimeLayout timeLayout = LogUtil.createTimeLayout(obj, l);
            // Starts where segment 1 ends (0 plus 1200) and runs 1400 ms, so all three strips end
            // together at 2600.
            timeLayout.startTime = 1200;
            timeLayout.fileStartTime = 0;
            timeLayout.duration = 1400;
            timeLayout.contentLoop = false;
            timeLayout.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout);
            XMDresser dresser1 = new XMDresser();
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 7;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);
        }
        //中
        {
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/2.jpg");
            } else {
                path = images.get(1) != null ? images.get(1).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            // Middle strip: same crop, size and timing as the top strip, centred at 480 so it
            // covers rows 320 to 640.
            l.centerPoint = new Point(272, 480);
            l.width = 544;
            l.height = 320;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.cropRect = new Rect(0, 320, 544, 640);
            l.swidth = 544;
            l.sheight = 960;
            // From here timeLayout2 is reused by every remaining layer. Each reassignment takes a
            // new object from the helper or from new, so the container's time layout set earlier
            // keeps its 15000 ms values.
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 1200;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1400;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            XMDresser dresser1 = new XMDresser();
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 7;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);
        }
        //下
        {
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/2.jpg");
            } else {
                path = images.get(1) != null ? images.get(1).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            // Bottom strip centred at 800, covering rows 640 to 960 with the same middle band of
            // the source.
            l.centerPoint = new Point(272, 800);
            l.width = 544;
            l.height = 320;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.cropRect = new Rect(0, 320, 544, 640);
            l.swidth = 544;
            l.sheight = 960;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 1200;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1400;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            XMDresser dresser1 = new XMDresser();
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 7;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);
        }
        //上
        {
            // Segment 3 splits image index 2 into two halves. Crop rows 240 to 720 make a 480-high
            // band, shown at centres 240 and 720 so the two copies fill the canvas.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/3.jpg");
            } else {
                path = images.get(2) != null ? images.get(2).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 240);
            l.width = 544;
            l.height = 480;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.cropRect = new Rect(0, 240, 544, 720);
            l.swidth = 544;
            l.sheight = 960;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            // 2600 is 1200 plus 1400, the end of the strip segment; this segment ends at 3900.
            timeLayout2.startTime = 2600;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1300;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            XMDresser dresser1 = new XMDresser();
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 7;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);
        }

        //下
        {
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/3.jpg");
            } else {
                path = images.get(2) != null ? images.get(2).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            // Bottom half: identical crop and timing to the top half, centred at 720 to cover rows
            // 480 to 960.
            l.centerPoint = new Point(272, 720);
            l.width = 544;
            l.height = 480;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.cropRect = new Rect(0, 240, 544, 720);
            l.swidth = 544;
            l.sheight = 960;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 2600;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1300;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            XMDresser dresser1 = new XMDresser();
            dresser1.mSrcBlendFunc = 1;
            dresser1.mDstBlendFunc = 7;
            obj.setDresser(dresser1);
            composedMedia.addSubMediaObject(obj);
        }

        //大图4
        {
            // Segment 4 shows image index 3 full frame from 3900 (2600 plus 1300) to 5500. No
            // dresser is set here, unlike the split layers before it.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/4.jpg");
            } else {
                path = images.get(3) != null ? images.get(3).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.width = 544;
            l.height = 960;
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 3900;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1600;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            composedMedia.addSubMediaObject(obj);
        }
        //大图5
        {
            // Segment 5 shows image index 4 from 5500 to 6800.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/5.jpg");
            } else {
                path = images.get(4) != null ? images.get(4).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            // The layout starts at alpha 0 with rotationZ 360 and rotationY 180. Only the Zoom
            // effect is attached, with no animator.
            l.alpha = 0;
            l.width = 544;
            l.height = 960;
            l.scale = 1;
            l.rotationZ = 360;
            l.rotationY = 180;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 5500;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1300;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            {
                XMEffect effect1 = new XMEffect(XMEffectId.XMEffectId_Zoom);
                XMPerformer performer = new XMPerformer();
                performer.addEffect(effect1);
                // The range 0 to 1300 equals the 1300 ms duration set above, so both values need
                // to change together if the segment length changes.
                effect1.setRange(0, 1300);
                obj.setPerformer(performer);
            }
            composedMedia.addSubMediaObject(obj);
        }

        //大图6
        {
            // Segment 6 shows image index 5 full frame from 6800 to 7800, with the FOUR_CELLS
            // filter and blend factors 1 and 7.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/6.jpg");
            } else {
                path = images.get(5) != null ? images.get(5).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 6800;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1000;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            {
                XMDresser dresser1 = new XMDresser();
                dresser1.addFilter(new XMFilter(XMFilterId.FILTER_ID_FOUR_CELLS));
                dresser1.mSrcBlendFunc = 1;
                dresser1.mDstBlendFunc = 7;
                obj.setDresser(dresser1);
            }
            composedMedia.addSubMediaObject(obj);
        }

        //分屏7
        {
            //上：
            {
                // Segment 7 shows image index 6 as top and bottom halves from 7800 to 9200. Crop
                // rows 160 to 640 give a 480-high band that matches the 480-high layer.
                String path = "";
                if (images == null) {
                    path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/7.jpg");
                } else {
                    path = images.get(6) != null ? images.get(6).getShowPath() : "";
                }
                MediaObject obj = new XMImageObject(path);
                XMLayout l = new XMLayout();
                l.centerPoint = new Point(272, 240);
                l.backgroundColor = new Color(0, 0, 0, 0);
                l.alpha = 1;
                l.width = 544;
                l.height = 480;
                l.cropRect = new Rect(0, 160, 544, 640);
                l.swidth = 544;
                l.sheight = 960;
                l.scale = 1;
                l.rotationZ = 0;
                l.rotationY = 0;
                timeLayout2 = LogUtil.createTimeLayout(obj, l);
                timeLayout2.startTime = 7800;
                timeLayout2.fileStartTime = 0;
                timeLayout2.duration = 1400;
                timeLayout2.contentLoop = false;
                timeLayout2.timeScale = 1.0f;
                obj.setTimeLayout(timeLayout2);
                {
                    XMDresser dresser1 = new XMDresser();
                    dresser1.mSrcBlendFunc = 1;
                    dresser1.mDstBlendFunc = 7;
                    obj.setDresser(dresser1);
                }
                composedMedia.addSubMediaObject(obj);
            }
            //下：
            {
                String path = "";
                if (images == null) {
                    path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/7.jpg");
                } else {
                    path = images.get(6) != null ? images.get(6).getShowPath() : "";
                }
                MediaObject obj = new XMImageObject(path);
                XMLayout l = new XMLayout();
                l.centerPoint = new Point(272, 720);
                l.backgroundColor = new Color(0, 0, 0, 0);
                l.alpha = 1;
                l.width = 544;
                l.height = 480;
                l.cropRect = new Rect(0, 160, 544, 640);
                l.swidth = 544;
                l.sheight = 960;
                l.scale = 1;
                l.rotationZ = 0;
                l.rotationY = 0;
                // The bottom copy is flipped horizontally. This block attaches the layout with
                // setLayout and builds a fresh XMTimeLayout itself, where the other blocks pass
                // both through LogUtil.createTimeLayout. A change to that helper does not reach
                // this layer.
                l.setFlip(XMLayout.XMFlipType.XMFLIP_TYPE_HORIZONTAL);
                obj.setLayout(l);
                timeLayout2 = new XMTimeLayout();
                timeLayout2.startTime = 7800;
                timeLayout2.fileStartTime = 0;
                timeLayout2.duration = 1400;
                timeLayout2.contentLoop = false;
                timeLayout2.timeScale = 1.0f;
                obj.setTimeLayout(timeLayout2);
                {
                    XMDresser dresser1 = new XMDresser();
                    dresser1.mSrcBlendFunc = 1;
                    dresser1.mDstBlendFunc = 7;
                    obj.setDresser(dresser1);
                }
                composedMedia.addSubMediaObject(obj);
            }
        }

        //大图8
        {
            // Segment 8 adds image index 7 twice, with identical layout and timing from 9200 to
            // 10600. This first copy has no animator or dresser.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/8.jpg");
            } else {
                path = images.get(7) != null ? images.get(7).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 9200;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1400;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            composedMedia.addSubMediaObject(obj);
        }

        //大图8
        {
            // The second copy of image index 7 lies over the same frame and time span and carries
            // the animator below.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/8.jpg");
            } else {
                path = images.get(7) != null ? images.get(7).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 9200;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1400;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            {
                XMAnimator animator = new XMAnimator();
                XMLayout animatorLayout1 = new XMLayout();
                // The animator target is 136x240 at alpha 0 on the canvas centre, which is a
                // quarter of 544 and of 960 respectively. The start layout stays full frame at
                // alpha 1.
                animatorLayout1.width = 136;
                animatorLayout1.height = 240;
                animatorLayout1.alpha = 0;
                animatorLayout1.centerPoint = new Point(272, 480);
                animatorLayout1.backgroundColor = new Color(0, 0, 0, 0);
                animatorLayout1.scale = 1;
                animatorLayout1.rotationZ = 0;
                animatorLayout1.rotationX = 0;
                XMAnimator.AnimationItem animationItem1 = new XMAnimator.AnimationItem(0, 1000, 0, animatorLayout1);
                animator.addAnimationWithRange(animationItem1);
                obj.setAnimator(animator);
            }
            composedMedia.addSubMediaObject(obj);
        }

        //图9-----------
        {
            // Segment 9 begins with a 200 ms flash from 10600 to 10800: a 320-high band of image
            // index 8 (crop rows 160 to 480) at the canvas centre.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/9.jpg");
            } else {
                path = images.get(8) != null ? images.get(8).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 320;
            l.cropRect = new Rect(0, 160, 544, 480);
            l.swidth = 544;
            l.sheight = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 10600;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 200;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            composedMedia.addSubMediaObject(obj);
        }

        //图9-----------
        {
            // From 10800 to 12000, image index 8 returns as a top half cropped from rows 160 to
            // 640. The next block pairs it with a bottom half on the same timing.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/9.jpg");
            } else {
                path = images.get(8) != null ? images.get(8).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 240);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 480;
            l.cropRect = new Rect(0, 160, 544, 640);
            l.swidth = 544;
            l.sheight = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 10800;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1200;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            composedMedia.addSubMediaObject(obj);
        }
        //图9-----------分屏
        {
            {
                String path = "";
                if (images == null) {
                    path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/9.jpg");
                } else {
                    path = images.get(8) != null ? images.get(8).getShowPath() : "";
                }
                MediaObject obj = new XMImageObject(path);
                XMLayout l = new XMLayout();
                l.centerPoint = new Point(272, 720);
                l.backgroundColor = new Color(0, 0, 0, 0);
                l.alpha = 1;
                l.width = 544;
                l.height = 480;
                l.cropRect = new Rect(0, 160, 544, 640);
                l.swidth = 544;
                l.sheight = 960;
                l.scale = 1;
                // The bottom half starts rotated 180 about Z. The animator target copies this
                // layout and resets rotationZ to 0, so copyFrom must run before that override or
                // the reset would be lost.
                l.rotationZ = 180;
                l.rotationY = 0;
                timeLayout2 = LogUtil.createTimeLayout(obj, l);
                timeLayout2.startTime = 10800;
                timeLayout2.fileStartTime = 0;
                timeLayout2.duration = 1200;
                timeLayout2.contentLoop = false;
                timeLayout2.timeScale = 1.0f;
                obj.setTimeLayout(timeLayout2);
                {
                    XMAnimator animator = new XMAnimator();
                    XMLayout animatorLayout = new XMLayout();
                    animatorLayout.copyFrom(l);
                    animatorLayout.rotationZ = 0;
                    XMAnimator.AnimationItem animationItem = new XMAnimator.AnimationItem(500, 1, 0, animatorLayout);
                    animator.addAnimationWithRange(animationItem);
                    obj.setAnimator(animator);
                }
                composedMedia.addSubMediaObject(obj);
            }
        }
        //图---------10
        {
            // Segment 10 runs from 12000 to 13200. The layer starts at 1088x1920, twice the canvas
            // in each dimension, and the animator target is 544x960, with every other field copied
            // from the start layout.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/10.jpg");
            } else {
                path = images.get(9) != null ? images.get(9).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 1088;
            l.height = 1920;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 12000;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1200;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            {
                XMAnimator animator = new XMAnimator();
                XMLayout animatorLayout = new XMLayout();
                animatorLayout.copyFrom(l);
                animatorLayout.rotationZ = 0;
                animatorLayout.width = 544;
                animatorLayout.height = 960;
                XMAnimator.AnimationItem animationItem = new XMAnimator.AnimationItem(0, 700, 7, animatorLayout);
                animator.addAnimationWithRange(animationItem);
                obj.setAnimator(animator);
            }
            composedMedia.addSubMediaObject(obj);
        }

        //图---------11
        {
            // Segment 11, the last image, runs from 13200 to 15000; 13200 plus 1800 reaches the
            // container's end exactly.
            String path = "";
            if (images == null) {
                path = LogUtil.appendPaths(new StringBuilder(), rootDir, resDir, "/11.jpg");
            } else {
                path = images.get(10) != null ? images.get(10).getShowPath() : "";
            }
            MediaObject obj = new XMImageObject(path);
            XMLayout l = new XMLayout();
            l.centerPoint = new Point(272, 480);
            l.backgroundColor = new Color(0, 0, 0, 0);
            l.alpha = 1;
            l.width = 544;
            l.height = 960;
            l.scale = 1;
            l.rotationZ = 0;
            l.rotationY = 0;
            timeLayout2 = LogUtil.createTimeLayout(obj, l);
            timeLayout2.startTime = 13200;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 1800;
            timeLayout2.contentLoop = false;
            timeLayout2.timeScale = 1.0f;
            obj.setTimeLayout(timeLayout2);
            {
                XMEffect effect1 = new XMEffect(XMEffectId.XMEffectId_Soul);
                XMPerformer performer = new XMPerformer();
                performer.addEffect(effect1);
                // The Soul effect range 0 to 900 is half of the 1800 ms duration set above.
                effect1.setRange(0, 900);
                obj.setPerformer(performer);
            }
            composedMedia.addSubMediaObject(obj);
        }

        {
            // The second overlay video spans the full 0 to 15000 ms at alpha 1, with blend factors
            // 1 and 1 and no filter. It is appended after every image, so it is the last visual
            // child in the list.
            XMLayout splitSceen = new XMLayout();
            splitSceen.centerPoint = new Point(272, 480);
            splitSceen.alpha = 1;
            splitSceen.width = 544;
            splitSceen.height = 960;
            splitSceen.backgroundColor = new Color(0, 0, 0, 0);
            splitSceen.alpha = 1f;
            timeLayout2 = new XMTimeLayout();
            timeLayout2.startTime = 0;
            timeLayout2.fileStartTime = 0;
            timeLayout2.duration = 15000;
            String mask2 = LogUtil.buildPath(resDir, "/maskVideo.mp4");
            MediaObject videoObj2 = new XMVideoObject(LogUtil.appendPath(new StringBuilder(), rootDir, mask2));
            videoObj2.setTimeLayout(timeLayout2);
            videoObj2.setLayout(splitSceen);
            XMDresser dresser2 = new XMDresser();
            dresser2.mSrcBlendFunc = 1;
            dresser2.mDstBlendFunc = 1;
            videoObj2.setDresser(dresser2);
            composedMedia.addSubMediaObject(videoObj2);
        }

/////////////////////////////音乐
        {
            // The music path joins resDir by plain concatenation, unlike the mask paths that go
            // through buildPath, and is then prefixed with rootDir.
            String music = resDir + "/music.m4a";
            MediaObject audioObj = new XMAudioObject(LogUtil.appendPath(new StringBuilder(), rootDir, music));
            timeLayout2 = new XMTimeLayout();
            timeLayout2.startTime = 0;
            timeLayout2.fileStartTime = 0;
            // The audio covers the full 15000 ms at time scale 1 and volume 1, and it is the final
            // child added.
            timeLayout2.duration = 15000;
            timeLayout2.timeScale = 1.0f;
            audioObj.setTimeLayout(timeLayout2);
            audioObj.setVolume(1.0f);
            composedMedia.addSubMediaObject(audioObj);
        }


        // Nothing is cached between calls, so each call hands back a newly built tree.
        return composedMedia;
    }

}
