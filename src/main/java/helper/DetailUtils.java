package helper;

import android.content.ContentResolver;
import android.provider.MediaStore;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.base.AppContext;

/**
 * The download detail page's click report ("vclip_download" / "download_detail_click" with its
 * clickid: info, delete, share) and the removal of a deleted file from the gallery's index.
 */
public final class DetailUtils {
    private DetailUtils() {
    }

    public static void reportDownloadDetailClick(String clickId) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_download", "download_detail_click");
        event.put("clickid", clickId);
        AnalyticsManager.instance.send(event);
    }

    /** Drops the gallery's entries (pictures and videos) for the file at path. */
    public static void deleteMediaImage(String path) {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] args = {path};
        try {
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args);
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, args);
        } catch (RuntimeException ignored) {
            // The file is gone already; a gallery that cannot be updated rescans later.
        }
    }
}
