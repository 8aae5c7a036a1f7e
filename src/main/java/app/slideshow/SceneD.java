package app.slideshow;

/**
 * Template 1010, whose composition BroadcastReporter.buildComposedMedia builds in place: its log tag
 * and the directory its files are unpacked under (BASE_DIR + "1010/1.jpg", maskVideo.webm, music.m4a).
 */
public class SceneD {
    public static final String TAG = "SceneD";
    public static final String BASE_DIR = SceneParts.BASE_DIR;
}
