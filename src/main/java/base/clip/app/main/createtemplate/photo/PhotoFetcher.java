package base.clip.app.main.createtemplate.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gallery's pictures (the media store's external images, newest first) on a background
 * thread, keeping only files that are still on the device, and hands the list to the callback on
 * that thread. The list is the caller's to change.
 */
public class PhotoFetcher {

    public interface Callback {
        void onLoaded(List<PhotoInfo> photos);
    }

    private static final String[] COLUMNS = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    public void load(Context context, Callback callback) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        TaskExecutor.executor.execute(() -> callback.onLoaded(query(resolver)));
    }

    private static List<PhotoInfo> query(ContentResolver resolver) {
        List<PhotoInfo> photos = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(uri, COLUMNS, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return photos;
            }
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                photos.add(new PhotoInfo(cursor.getString(nameColumn), path));
            }
        } catch (RuntimeException e) {
            // A media store that refuses the query (no permission) gives no photos.
        }
        return photos;
    }
}
