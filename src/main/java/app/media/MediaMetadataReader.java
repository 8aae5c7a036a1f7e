/*
 * Reads a video file's height and width with MediaMetadataRetriever. It returns null for an empty
 * path, a missing path or a directory, and for any failure while opening the file or parsing
 * values. Callers therefore get either both dimensions or nothing.
 */
package app.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class MediaMetadataReader {
    public static final String tag = "c";
    public static Info extractInfo(final String filePath) {
        boolean ifFileExists = !TextUtils.isEmpty(filePath) && new File(filePath).exists() && new File(filePath).isFile();
        if (!ifFileExists) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            String height = null;
            String width = null;
            String angle = null;
            String duration = null;
            String bitRate = null;
            // The retriever is created inside the try, so the finally block releases it whenever
            // it exists, even after a failed setDataSource.
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            angle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String infoText = "height=" + height + " width=" + width + ",angle=" + angle + ",duration=" + duration
                    + ",bitrate=" + bitRate;
            Info info = new Info();
            // extractMetadata returns strings that may be null. Integer.parseInt throws on null or
            // non-numeric text, and the catch turns that into a null return.
            info.height = Integer.parseInt(height);
            info.width = Integer.parseInt(width);
            // Rotation and duration are parsed without storing the results. A missing or
            // non-numeric value for either still makes the whole call return null.
            Integer.parseInt(angle);
            Long.parseLong(duration);
            return info;
        } catch(Exception e) {
            e.toString();
            return null;
        } finally {
            // Errors from release are swallowed, so they cannot replace the value already being
            // returned.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch(Exception e){
                    e.toString();
                }
            }
        }
    }

    /**
     * Both fields start at 0, but any returned Info has them set from parsed metadata.
     */
    public static class Info {
        public int height = 0;
        public int width = 0;
    }
}
