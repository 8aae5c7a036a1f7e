package app.slideshow;

/**
 * Template 1013, whose composition BroadcastReporter.buildComposedMedia builds in place: its log tag
 * and the directory its files are unpacked under (BASE_DIR + "1013/1.jpg", maskVideo.webm, music.m4a).
 */
public class SceneJ {
    public static final String TAG = "SceneJ";
    public static final String BASE_DIR = SceneParts.BASE_DIR;
}
