package com.brinelin.clipstatusvideo.main.createtemplate.publish;

/**
 * A file about to be posted: its path, its length in milliseconds (0 for pictures) and its size in
 * bytes when the picker knows it (0 otherwise). The type ("image", "video", "magic") and origin
 * ("gallery", "cover", ...) name what the file is.
 */
public class PublishMediaInfo {
    public final String mFilePath;
    public final long mDuration;
    public long mSize;

    public PublishMediaInfo(String filePath, long duration, String type, String source) {
        mFilePath = filePath;
        mDuration = duration;
    }
}
