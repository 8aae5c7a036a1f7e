package app.core.base.media.type;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File extensions (without the dot) a downloaded file may keep: pictures and videos first, then
 * audio and app packages.
 */
public final class MediaTypes {

    private static final Set<String> PRIMARY = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "webm", "mov", "jpg", "jpeg", "png", "gif", "webp", "bmp"));
    private static final Set<String> SECONDARY = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "apk"));

    private MediaTypes() {
    }

    public static boolean isPrimaryExtension(String extension) {
        return extension != null && PRIMARY.contains(extension.toLowerCase(Locale.US));
    }

    public static boolean isSecondaryExtension(String extension) {
        return extension != null && SECONDARY.contains(extension.toLowerCase(Locale.US));
    }
}
