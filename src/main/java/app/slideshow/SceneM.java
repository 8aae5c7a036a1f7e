package app.slideshow;

/**
 * Template 1006, whose composition BroadcastReporter.buildComposedMedia builds in place: its log tag
 * and the directory its files are unpacked under (BASE_DIR + "1006/1.jpg", maskVideo.webm, music.m4a).
 */
public class SceneM {
    public static final String TAG = "SceneM";
    public static final String BASE_DIR = SceneParts.BASE_DIR;
}
