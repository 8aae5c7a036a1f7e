package app.slideshow;

/**
 * Template 1001, whose composition BroadcastReporter.buildComposedMedia builds in place: its log tag
 * and the directory its files are unpacked under (BASE_DIR + "1001/1.jpg", maskVideo.webm, music.m4a).
 */
public class SceneG {
    public static final String TAG = "SceneG";
    public static final String BASE_DIR = SceneParts.BASE_DIR;
}
