package app.share;

import java.io.File;

import share.model.ShareInfo;

/**
 * Builds the share of a local picture or video the user made.
 */
public final class ShareInfoHelper {

    private ShareInfoHelper() {
    }

    /** {@code filePath} is sent with {@code text}; {@code from} names the screen. */
    public static ShareInfo createShareInfo(String filePath, String text, String from) {
        ShareInfo info = new ShareInfo();
        info.filePath = filePath;
        info.text = text;
        info.from = from;
        info.fileInfo.from = from;
        info.fileInfo.resourceType = "file";
        if (filePath != null) {
            File file = new File(filePath);
            info.fileInfo.fileName = file.getName();
            info.fileInfo.fileSize = file.length();
        }
        return info;
    }
}
