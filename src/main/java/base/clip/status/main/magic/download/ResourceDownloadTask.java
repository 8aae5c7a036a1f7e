package base.clip.status.main.magic.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import base.basic.share.download.FileDownloader;
import base.clip.status.main.magic.file.MagicPaths;

/**
 * Downloads one named resource (e.g. the watermark picture "water_png") into the watermark
 * directory under its file name, replacing the copy there once the download is whole.
 */
public class ResourceDownloadTask {

    public final String name;
    public final File target;
    public final String url;
    /** Kept for the caller's records; an empty value means none given. */
    public final String md5;

    public ResourceDownloadTask(Context context, String name, String fileName, String url, String md5) {
        this.name = name;
        this.target = new File(MagicPaths.getWatermarkDir(context), fileName);
        this.url = url;
        this.md5 = md5;
    }

    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new FileDownloader(name, url, target).start();
    }
}
