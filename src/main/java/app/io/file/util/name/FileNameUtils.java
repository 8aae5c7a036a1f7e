package app.io.file.util.name;

/**
 * Names of files and of the files a link points at: "https://h/a/clip.v2.mp4?x=1" has the file
 * name "clip.v2.mp4", the base name "clip.v2" and the extension "mp4".
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** The last path segment, without a query or fragment; "" for null. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int cut = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) {
            cut = Math.min(cut, query);
        }
        if (fragment >= 0) {
            cut = Math.min(cut, fragment);
        }
        String clean = path.substring(0, cut);
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The extension, with its dot when withDot; "" when the name has none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }
}
