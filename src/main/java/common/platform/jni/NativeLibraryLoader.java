package common.platform.jni;

/**
 * Loads the media engine's native library, libxlmediasdk_jni.so. The engine's classes construct
 * one in their static initialisers (XMNative, XMPlayer, XMWriter, MediaTrack), so the library is
 * in place before their first native call; System.loadLibrary does the work only once per class
 * loader.
 */
public class NativeLibraryLoader {
    public static final String LIBRARY = "xlmediasdk_jni";

    public NativeLibraryLoader() {
        System.loadLibrary(LIBRARY);
    }
}
