/*
 * Registers an image file in the shared image media store. Without storage permission it does
 * nothing. Otherwise the work runs on TaskExecutor's executor, where the path must be non-empty,
 * classed as a picture by MediaCategoryChecker, and point to an existing file. It queries the
 * store for a row with the same path and inserts a row only when none is found.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.base.common.media.category.MediaCategoryChecker;
import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;
import app.createtemplate.StoragePermissionChecker;
import common.log.LogUtil;

import java.io.File;

public class MediaStoreInserter {
    public static final Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    // Registers an existing picture file in the media store on a background thread.
    public static void insertToMediaStore(final String filePath) {
        final Context appContext = AppContext.getContext();
        // Permission is checked on the calling thread, before anything is queued.
        if (!StoragePermissionChecker.hasStoragePermissions(appContext)) {
            return;
        }
        Runnable runnableToInsertToMediaStore = () -> {
            boolean isNeededInsertToAlbum = !TextUtils.isEmpty(filePath)
                    && (MediaCategoryChecker.MediaCategoryType.E_PICTURE_CATEGORY == MediaCategoryChecker.getCategory(filePath));
            if (isNeededInsertToAlbum) {
                File fileToInsert = new File(filePath);
                if (!fileToInsert.exists()) {
                    return;
                }
                // The lookup matches the exact path string in the DATA column, so the same file
                // reached through a different path string is treated as new.
                Cursor thumbCursor = appContext.getContentResolver().query(externalContentUri, null,
                        MediaStore.Images.Media.DATA + "=?",
                        new String[] { filePath }, null);
                // A cursor with at least one row means the picture is already registered, so only
                // a count log is built.
                if ((thumbCursor != null) && thumbCursor.moveToFirst()) {
                    LogUtil.buildLog("picture has existed ").append(thumbCursor.getCount()).toString();
                } else {
                    // The title is the file name, and DATA holds the full path that the lookup
                    // above matches on later calls.
                    ContentValues myWtImages = new ContentValues();
                    myWtImages.put(MediaStore.Images.Media.TITLE, fileToInsert.getName());
                    myWtImages.put(MediaStore.Images.Media.DATA, filePath);
                    myWtImages.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                    myWtImages.put("media_type", 1);
                    Uri insertUri = null;
                    // Insert failures are printed and leave insertUri null, which is then logged.
                    try {
                        insertUri = appContext.getContentResolver().insert(externalContentUri, myWtImages);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.logWithValue("picture insertToMediaStore ", insertUri);
                }
                // The cursor is closed after either branch; a null cursor from the query is
                // handled as not found.
                if (thumbCursor != null) {
                    thumbCursor.close();
                }
            }
        };
        TaskExecutor.executor.execute(runnableToInsertToMediaStore);
    }
}
