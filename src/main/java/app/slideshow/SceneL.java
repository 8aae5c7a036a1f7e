package app.slideshow;

/**
 * Template 1011, whose composition BroadcastReporter.buildComposedMedia builds in place: its log tag
 * and the directory its files are unpacked under (BASE_DIR + "1011/1.jpg", maskVideo.webm, music.m4a).
 */
public class SceneL {
    public static final String TAG = "SceneL";
    public static final String BASE_DIR = SceneParts.BASE_DIR;
}
