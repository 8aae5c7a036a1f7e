/*
 * Sorts a file path into picture or other by the text after its last dot, compared in lower case
 * against a fixed set of picture extensions; empty paths and names without an extension count as
 * other.
 */
package app.base.common.media.category;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells pictures from other files by the file name's extension, the picture formats the gallery
 * shows.
 */
public class MediaCategoryChecker {

    public enum MediaCategoryType {
        E_PICTURE_CATEGORY,
        E_OTHER_CATEGORY
    }

    private static final Set<String> PICTURE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    public static MediaCategoryType getCategory(String path) {
        if (TextUtils.isEmpty(path)) {
            return MediaCategoryType.E_OTHER_CATEGORY;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash is part of a folder name, as in "dir.v2/photo", so the file
        // has no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return MediaCategoryType.E_OTHER_CATEGORY;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        return PICTURE_EXTENSIONS.contains(extension)
                ? MediaCategoryType.E_PICTURE_CATEGORY : MediaCategoryType.E_OTHER_CATEGORY;
    }
}
