/*
 * Reads the gallery's videos from the media store's external video table, newest first by date
 * added. The work runs through query on a TaskExecutor worker thread, and the result is handed to
 * the Callback on the UI thread. Rows with no path, a length of zero or less, or no regular file
 * on disk are skipped. A missing cursor or a failed query gives an empty list, not an error.
 */
package core.app.main.module.createtemplate.album.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.base.common.util.thread.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gallery's videos (the media store's external videos, newest first) on a background
 * thread, keeping files that are still on the device and have a length, and answers on the UI
 * thread.
 */
public class VideoAlbumLoader {

    public interface Callback {
        void onVideosLoaded(List<VideoItem> videos);
    }

    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    public void loadVideos(Context context, Callback callback) {
        // The resolver is taken from the application context before the task starts, so the worker
        // uses it and not the context passed in.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        TaskExecutor.execute(() -> {
            List<VideoItem> videos = query(resolver);
            // The callback always runs on the UI thread, even when the list is empty.
            TaskExecutor.runOnUiThread(() -> callback.onVideosLoaded(videos));
        });
    }

    /**
     * Runs synchronously on the calling thread and can be used without a loader instance. It
     * returns a new list on every call.
     */
    public static List<VideoItem> query(ContentResolver resolver) {
        List<VideoItem> videos = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The try-with-resources block closes the cursor on every path, including the early return
        // and the catch.
        try (Cursor cursor = resolver.query(uri, COLUMNS, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return videos;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                long duration = cursor.getLong(durationColumn);
                // The media store can list entries whose file is gone or whose length is unknown
                // (0). The File check and the duration check drop those, so the grid never shows a
                // row that cannot be loaded or shows "0:00".
                if (TextUtils.isEmpty(path) || duration <= 0 || !new File(path).isFile()) {
                    continue;
                }
                VideoItem item = new VideoItem();
                item.id = cursor.getLong(idColumn);
                item.path = path;
                item.duration = duration;
                item.size = cursor.getLong(sizeColumn);
                videos.add(item);
            }
        } catch (RuntimeException e) {
            // A media store that refuses the query (no permission) gives no videos.
        }
        // If a RuntimeException is thrown partway through the loop, this returns the videos read
        // up to that point.
        return videos;
    }
}
