/*
 * Static helpers shared across the app, grouped loosely by concern. Report methods build an
 * AnalyticsEvent with ReportUtils.newReport, fill in keys and hand it to ReportUtils.sendReport.
 * File helpers read and write text under a ConfigCache folder in the app's files directory,
 * falling back to bundled assets; they announce themselves as worker-thread calls. Image helpers
 * start Glide loads only while the view's context is alive. JSON helpers read points, colours and
 * floats from an android JsonReader for Lottie data, next to sRGB colour maths, Volley
 * cache-header parsing, formatting, preferences and share builders. The static imageId and
 * resourceType are shared state read by the publish reports, so they must be set before those
 * reports are sent.
 */
package analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.Keyframe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyLog;

import app.base.AppContext;
import app.report.util.ReportUtils;
import app.clip.core.abtest.AbTestConfig;
import app.common.base.data.storage.CoinStorage;
import app.network.NetworkUtils;
import download.model.ShareMessage;
import share.model.ShareInfo;
import common.util.CommonUtils;
import base.common.core.image.glide.transform.RoundedCornersTransformation;
import app.analytics.AnalyticsEvent;
import app.ui.tip.GuideTip;
import common.log.LogUtil;
import core.app.feature.detail.DetailPageView;
import core.app.feature.detail.PagePresenter;
import core.app.feature.detail.item.PostItem;
import app.createtemplate.ImageTagTarget;
import app.createtemplate.PhotoTagTarget;
import base.feature.app.imaging.listener.MyImageTarget;
import base.clip.status.language.LanguageManager;
import app.image.ImageLoader;
import app.ui.image.RoundedTransform;
import base.util.common.ext.android.AndroidUtils;

import com.amazonaws.AbortedException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.regions.Region;
import com.amazonaws.util.StringUtils;
import com.bumptech.glide.load.ImageHeaderParser;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.DetailPageLikePresenter;
import com.brinelin.clipstatusvideo.detail.DetailPageListPresenter;
import com.brinelin.clipstatusvideo.detail.DetailPagePostPresenter;
import com.brinelin.clipstatusvideo.detail.DetailPageSinglePresenter;
import com.brinelin.clipstatusvideo.detail.SearchPagePostPresenter;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class AppUtils {

    /**
     * Read, never written, by reportPublishEditContentUse, reportPublishUploadResult and
     * reportEditPageShow; it is sent with whatever value other code last stored, or null.
     */
    public static String resourceType;
    /**
     * Set by setImageIdFromUrl and read by the three publish reports. Being static, one value is
     * shared by every screen, and it stays until the next successful call replaces it.
     */
    public static String imageId;

    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, 2)) {
        }
    }

    public static void logWarning(String tag, String message) {
        if (Log.isLoggable(tag, 5)) {
        }
    }

    public static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    public static void reportLanguageSelectClick(String from, String clickId) {
        // The language-select category comes from buildLanguageSelectEvent; only the action and
        // the two keys differ from the other language report.
        AnalyticsEvent event = buildLanguageSelectEvent("language_select_page_click");
        event.put("from", from);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * Overwrites the file of that name under the ConfigCache folder with the text's bytes in the
     * platform default charset, the same charset readTextFile decodes with. An empty or null name
     * does nothing. IO failures are printed and dropped, so the caller cannot tell whether the
     * write happened.
     */
    public static void writeTextFile(String fileName, String content) {
        AndroidUtils.checkWorkerThread("You should not write file on main thread");
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(getConfigCachePath(fileName));

            try {
                FileOutputStream stream = new FileOutputStream(file);
                // The expanded try-with-resources pattern. primaryError remembers a failed write,
                // so that a failure while closing is attached to it as suppressed and does not
                // replace it.
                Throwable primaryError = null;

                try {
                    stream.write(content.getBytes());
                } catch (Throwable e) {
                    primaryError = e;
                    // The rethrow still passes through finally, so the stream is closed before the
                    // outer catch prints the IOException.
                    throw e;
                } finally {
                    if (primaryError != null) {
                        try {
                            stream.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        stream.close();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void deleteMediaImage(String path) {
        // Deletes the MediaStore image rows whose _data column equals path, which is the absolute
        // file path the store indexed. The path is bound as a selection argument rather than
        // spliced into the selection.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
        String selection = "_data=?";

        try {
            // Any exception, including a security refusal from the provider, is swallowed, so this
            // is best-effort.
            contentResolver.delete(uri, selection, new String[]{path});
        } catch (Exception e) {
            // a failed delete is ignored
        }

    }

    /**
     * Turns each pair of hex digits into one byte. For example "0aff" gives two bytes, 0x0a and
     * (byte) 0xff, which is -1. The array holds (length + 1) / 2 entries.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[(hex.length() + 1) / 2];
        int charIndex = 0;

        for (int byteIndex = 0; charIndex < hex.length(); ++byteIndex) {
            // parseInt with radix 16 accepts upper or lower case digits, and the cast keeps the
            // low eight bits, so "ff" (255) is stored as -1.
            bytes[byteIndex] = (byte) Integer.parseInt(hex.substring(charIndex, charIndex + 2), 16);
            charIndex += 2;
        }

        return bytes;
    }

    public static String createImageFileName(String prefix) {
        // millis is the 0–999 part of the same timestamp whose seconds are formatted below, so two
        // names created within one second still differ. The builder holds prefix, the
        // fourteen-digit local time and "_", and buildWithLong receives the millis and the ".jpg"
        // suffix.
        long now = System.currentTimeMillis();
        long millis = now % 1000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return LogUtil.buildWithLong(LogUtil.startBuilder(prefix).append(format.format(new Date(now))).append("_"), millis, ".jpg");
    }

    public static String getConfigCachePath(String fileName) {
        // The folder is created on first use, so every caller that resolves a relative name
        // through here (readTextFile, writeTextFile, readTextFileOrAsset, deleteFile) gets a
        // directory that exists.
        File dir = new File(StatusApplication.appContext.getFilesDir(), "ConfigCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The result is the folder's absolute path, the platform separator and fileName, with
        // fileName not checked for separators of its own.
        return LogUtil.buildWithStrings(new StringBuilder().append(dir.getAbsolutePath()), File.separator, fileName);
    }

    public static File getExternalFile(String name) {
        // Picks the shared external storage root when it is mounted or not removable, otherwise
        // the app's private files directory, and places name under it. The returned File is not
        // created.
        Context context = AppContext.getContext();
        boolean mounted = "mounted".equals(Environment.getExternalStorageState());
        File storageDir = null;
        if (mounted || !Environment.isExternalStorageRemovable()) {
            storageDir = Environment.getExternalStorageDirectory();
        }

        File baseDir = storageDir;
        // External storage can report no directory; falling back to getFilesDir keeps the result
        // non-null.
        if (storageDir == null) {
            baseDir = context.getFilesDir();
        }

        return new File(baseDir, name);
    }

    public static boolean isGifFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        } else {
            // Case-insensitive suffix test, so "A.GIF" matches. A URL with a query after the
            // extension, such as "a.gif?w=1", does not.
            return imageUrl.toLowerCase().endsWith(".gif");
        }
    }

    /**
     * Parses an HTTP date in the RFC 1123 form, always in GMT and with US English day and month
     * names, so device language and zone do not matter. An unparsable value is logged through
     * VolleyLog and returns 0, which parseCacheEntry treats the same as a missing header.
     */
    public static long parseHttpDate(String dateStr) {
        long time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            time = format.parse(dateStr).getTime();
        } catch (ParseException e) {
            Object[] args = new Object[]{dateStr};
            VolleyLog.e("Unable to parse dateStr: %s, falling back to 0", args);
            time = 0L;
        }

        return time;
    }

    /**
     * Returns the ConfigCache file's text, or null for an empty name, a missing file or a read
     * error, and never throws for IO. It decodes with the platform default charset to mirror
     * writeTextFile.
     */
    public static String readTextFile(String fileName) {
        AndroidUtils.checkWorkerThread("You should not parse json or read file on main thread");
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(getConfigCachePath(fileName));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream stream = new FileInputStream(file)) {
            // available() is used as the size of a local file, so the whole content is read by a
            // single read into one array.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a bundled asset fully as text, or returns null when the asset cannot be opened or
     * reading fails part way. Text is collected in 1024-char chunks, so the asset's size is not
     * needed in advance.
     */
    public static String readAssetText(String assetName) {
        AndroidUtils.checkWorkerThread("You should not parse json or read file on main thread");
        String result = null;

        InputStream stream;
        try {
            stream = StatusApplication.appContext.getAssets().open(assetName);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }

        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(stream);
                char[] buffer = new char[1024];

                while (true) {
                    int read = reader.read(buffer, 0, buffer.length);
                    // read returns -1 at end of stream; stopping on 0 as well keeps the loop from
                    // spinning.
                    if (read <= 0) {
                        break;
                    }

                    builder.append(buffer, 0, read);
                }

                result = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is closed before the raw stream; each close is wrapped separately, so
                // a failure closing one still lets the other be attempted.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static void reportDownloadDetailClick(String clickId) {
        // Uses the download category from buildDownloadEvent with the tapped control's id.
        AnalyticsEvent event = buildDownloadEvent("download_detail_click");
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    public static void reportDownloadSnackbar(String from) {
        // Same download category, recording only which screen showed the snackbar.
        AnalyticsEvent event = buildDownloadEvent("download_snackbar");
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    public static void setImageIdFromUrl(String url) {
        if ("gallery".equals(url)) {
            imageId = "gallery";
        } else if (!TextUtils.isEmpty(url)) {
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(lastSegment)) {
                String[] nameParts = lastSegment.split("\\.");
                if (nameParts.length > 0) {
                    imageId = nameParts[0];
                }
            }
        }
    }

    /**
     * Chooses the presenter class for the detail page. isSinglePage wins over from. Otherwise from
     * selects a type: push and message_center give the single presenter, publisher_page and
     * personal_center_post the post presenter with userId, personal_center the like presenter, and
     * search the search presenter. Any other value, null included, gives the list presenter. For
     * example from "search" maps to 5 and returns a SearchPagePostPresenter.
     */
    public static PagePresenter createDetailPresenter(DetailPageView view, String from, String userId, boolean isSinglePage) {
        if (isSinglePage) {
            return new DetailPageSinglePresenter(view, from);
        } else {
            // switch on a null String throws NullPointerException, so null is mapped to "", which
            // reaches default.
            if (from == null) {
                from = "";
            }

            // -1 is the default type, matched by no case below, so it selects the list presenter.
            int detailType = -1;
            switch (from) {
                case "search":
                    detailType = 5;
                    break;
                case "personal_center":
                    detailType = 2;
                    break;
                case "push":
                    detailType = 0;
                    break;
                case "personal_center_post":
                    detailType = 3;
                    break;
                case "message_center":
                    detailType = 4;
                    break;
                case "publisher_page":
                    detailType = 1;
                    break;
                default:
                    break;
            }

            switch (detailType) {
                case 0:
                    return new DetailPageSinglePresenter(view, from);
                case 1:
                    return new DetailPagePostPresenter(view, from, userId);
                case 2:
                    return new DetailPageLikePresenter(view, from);
                case 3:
                    return new DetailPagePostPresenter(view, from, userId);
                case 4:
                    return new DetailPageSinglePresenter(view, from);
                case 5:
                    return new SearchPagePostPresenter(view, from, userId);
                default:
                    return new DetailPageListPresenter(view, from);
            }
        }
    }

    /**
     * The standard sRGB encoding curve, the inverse of srgbToLinear. Inputs up to 0.0031308 use
     * the linear segment (times 12.92); above that it is 1.055 times linear to the power 1/2.4,
     * minus 0.055. For example 0.5 gives about 0.735. Inputs are expected in 0..1.
     */
    public static float linearToSrgb(float linear) {
        float srgb;
        if (linear <= 0.0031308F) {
            srgb = linear * 12.92F;
        } else {
            srgb = (float) (Math.pow(linear, 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776);
        }

        return srgb;
    }

    public static boolean isMediaContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static File getCompressedImageDir() {
        // A relative path handed to getExternalFile, so it lands under external storage or the
        // files directory. The directory itself is not created here.
        return getExternalFile("VClip/.template/image_compressed");
    }

    public static String readTextFileOrAsset(String fileName, String assetName) {
        AndroidUtils.checkWorkerThread("You should not parse json or read file on main thread");
        String result = null;

        InputStream stream = null;
        try {
            // A null fileName throws NullPointerException here; the catch below takes it, and the
            // finally then tries the asset, so a null name simply means asset only.
            String path = fileName.startsWith("file://") ? Uri.parse(fileName).getPath()
                    : !fileName.startsWith("/") ? getConfigCachePath(fileName) : fileName;
            File file = new File(path);
            // A missing file leaves stream null rather than failing, which is what lets the
            // finally block choose the asset.
            if (file.exists()) {
                stream = new FileInputStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // falls back to the bundled asset when no cached file could be opened
            if (stream == null && !TextUtils.isEmpty(assetName)) {
                try {
                    stream = StatusApplication.appContext.getAssets().open(assetName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(stream);
                char[] buffer = new char[1024];

                while (true) {
                    int read = reader.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }

                    builder.append(buffer, 0, read);
                }

                result = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns the value itself so it can be used inline, throwing NullPointerException carrying
     * the caller's message instead.
     */
    @NonNull
    public static <T> T requireNonNull(@Nullable T value, @NonNull String message) {
        if (value == null) {
            throw new NullPointerException(message);
        } else {
            return value;
        }
    }

    /**
     * Asks each Glide header parser in list order for the image type and returns the first answer
     * other than UNKNOWN. A null stream or an empty parser list gives UNKNOWN. The list order is
     * therefore the priority.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            // The parsers need to rewind, so a stream without mark support is wrapped in Glide's
            // RecyclableBufferedInputStream, which borrows its buffer from byteArrayPool.
            if (!is.markSupported()) {
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            }

            // 5242880 bytes (5 MiB) is how far a parser may read before reset can no longer return
            // to the start.
            is.mark(5242880);
            int size = parsers.size();

            ImageHeaderParser.ImageType type;
            for (int i = 0; i < size; ++i) {
                ImageHeaderParser parser = parsers.get(i);

                try {
                    type = parser.getType(is);
                } finally {
                    // Resetting in finally rewinds the stream after every parser, even one that
                    // throws, so the next parser and the caller's later decode both start from
                    // byte 0.
                    is.reset();
                }

                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            }

            type = ImageHeaderParser.ImageType.UNKNOWN;
            return type;
        }
    }

    public static AnalyticsEvent buildDownloadEvent(String action) {
        // Every download report shares the "vclip_download" category; only the action differs.
        return ReportUtils.newReport("vclip_download", action);
    }

    /**
     * Same pattern, locale and GMT zone as parseHttpDate. A fresh instance is returned on each
     * call because SimpleDateFormat keeps mutable state and is not safe to share between threads.
     */
    public static SimpleDateFormat createHttpDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static PointF addPoints(PointF first, PointF second) {
        // Returns a new point; neither argument is modified.
        return new PointF(first.x + second.x, first.y + second.y);
    }

    public static void reportLikedDoubleClick(String resourceId, String resourceTypeValue, int category, String from) {
        // The like event is built directly rather than through a builder helper; category is the
        // only numeric key.
        AnalyticsEvent event = ReportUtils.newReport("vclip_like", "like");
        event.put("from", from);
        event.put("resource_id", resourceId);
        event.put("resourcetype", resourceTypeValue);
        event.put("category", category);
        ReportUtils.sendReport(event);
    }

    /**
     * Deletes a file given either as an absolute path or as a name inside ConfigCache. An empty or
     * null name does nothing, and the boolean from delete is ignored, so a missing file is not
     * reported.
     */
    public static void deleteFile(String fileName) {
        AndroidUtils.checkWorkerThread("You should not write file on main thread");
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName.startsWith("/") ? fileName : getConfigCachePath(fileName));
            file.delete();
        }

    }

    public static void reportPublishEditContentUse(String type) {
        // imageId and resourceType are read at send time, so they must already describe the image
        // being edited.
        AnalyticsEvent event = buildPublishEvent("publish_edit_content_use");
        event.put("type", type);
        event.put("imgid", imageId);
        event.put("resource_type", resourceType);
        ReportUtils.sendReport(event);
    }

    /**
     * Reads an array of point arrays, for example [[1,2],[3,4]] with scale 2, into (2,4) and
     * (6,8).
     */
    public static List<PointF> parsePointList(JsonReader jsonReader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();

        // Each pass opens an inner array, lets parsePoint read its numbers through the NUMBER
        // branch (which does not close it), and the loop update closes it. Anything other than an
        // inner array ends the loop.
        for (jsonReader.beginArray(); jsonReader.peek() == JsonToken.BEGIN_ARRAY; jsonReader.endArray()) {
            jsonReader.beginArray();
            points.add(parsePoint(jsonReader, scale));
        }

        // Closes the outer array opened in the loop header.
        jsonReader.endArray();
        return points;
    }

    /**
     * Throws IllegalArgumentException with message when expression is false; returns normally
     * otherwise.
     */
    public static void checkArgument(boolean expression, @NonNull String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the path of a crop_photo folder, created if needed. It prefers the external cache
     * when storage is mounted or built in, falling back to the internal cache when the external
     * one is unavailable. getCropPhotoDirectory does the same with the application context and
     * returns a File.
     */
    public static String getCropPhotoDir(Context context) {
        File cacheDir = null;
        boolean mounted = "mounted".equals(Environment.getExternalStorageState());
        if (mounted || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }

        File baseDir = cacheDir;
        // getExternalCacheDir can return null even when storage reports mounted, so the internal
        // cache keeps the result non-null.
        if (cacheDir == null) {
            baseDir = context.getCacheDir();
        }

        File cropDir = new File(baseDir, "crop_photo");
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }

        return cropDir.getPath();
    }

    /**
     * Starts a poster load only while the view's context is alive, so a finished screen gets no
     * request. The bitmap form takes the first frame of animated images. RESOURCE caches the
     * decoded result on disk, and poster_default covers loading, failure and a null path alike.
     */
    public static void loadPosterImage(ImageView view, String path) {
        if (AndroidUtils.isContextAlive(view.getContext())) {
            Glide.with(view.getContext()).asBitmap().load(path)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().placeholder(R.drawable.poster_default).error(R.drawable.poster_default)
                    .fallback(R.drawable.poster_default).into(view);
        }

    }

    public static AnalyticsEvent buildLanguageSelectEvent(String action) {
        // Category shared by both language-select reports.
        return ReportUtils.newReport("vclip_language_select", action);
    }

    /**
     * Appends minutes and seconds as "mm:ss" with zero padding. Minutes come from the caller,
     * while seconds are derived from totalSeconds modulo 60; the extra modulo 3600 does not change
     * the result. For example totalSeconds 83 with minutes 1 gives "01:23". Minutes of 100 or more
     * are appended unpadded in full.
     */
    public static void appendMinuteSecond(long totalSeconds, int minutes, StringBuffer buffer) {
        buffer.append((minutes < 10 ? LogUtil.startBuilder("0") : LogUtil.startBuilder("")).append(minutes).toString());
        buffer.append(":");
        int seconds = (int) (totalSeconds % 3600L % 60L);
        buffer.append((seconds < 10 ? LogUtil.startBuilder("0") : LogUtil.startBuilder("")).append(seconds).toString());
    }

    /**
     * Same choice of cache root and crop_photo folder as getCropPhotoDir, but it uses the
     * application context and returns the File. getCacheDir hands this folder out for clearing.
     */
    public static File getCropPhotoDirectory() {
        Context context = StatusApplication.appContext;
        File cacheDir = null;
        boolean mounted = "mounted".equals(Environment.getExternalStorageState());
        if (mounted || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }

        File baseDir = cacheDir;
        if (cacheDir == null) {
            baseDir = context.getCacheDir();
        }

        File cropDir = new File(baseDir, "crop_photo");
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }

        return cropDir;
    }

    public static void displayPhotoImage(ImageView view, String url, int defaultRes) {
        // GIF URLs go to ImageLoader.loadGif with no context check here. Everything else loads as
        // a bitmap into an ImageTagTarget built with the url, with defaultRes for placeholder,
        // error and null url.
        if (isGifFile(url)) {
            ImageLoader.loadGif(view, url, defaultRes);
        } else if (AndroidUtils.isContextAlive(view.getContext())) {
            Glide.with(view.getContext()).asBitmap().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().error(defaultRes).placeholder(defaultRes).fallback(defaultRes)
                    .into(new ImageTagTarget(view, url));
        }

    }

    /**
     * Reads a colour array whose first three entries are 0..1 fractions of red, green and blue.
     * Entries after the third, including any alpha, are skipped, and the result is always opaque.
     * For example [1, 0.5, 0] gives red 255, green 127 (127.5 truncated by the cast) and blue 0.
     */
    @ColorInt
    public static int parseColor(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        int red = (int) (jsonReader.nextDouble() * 255.0);
        int green = (int) (jsonReader.nextDouble() * 255.0);
        int blue = (int) (jsonReader.nextDouble() * 255.0);

        // Skipping the remaining values leaves the reader positioned so endArray closes this array
        // and not a later one.
        while (jsonReader.hasNext()) {
            jsonReader.skipValue();
        }

        jsonReader.endArray();
        return Color.argb(255, red, green, blue);
    }

    /**
     * Accepts a bare number or an array whose first entry is used: [0.75, 3] gives 0.75. Any other
     * token throws IllegalArgumentException naming it. parsePoint relies on this to read
     * object-form x and y.
     */
    public static float parseFloatValue(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        switch (token) {
            case BEGIN_ARRAY:
                jsonReader.beginArray();
                float value = (float) jsonReader.nextDouble();

                while (jsonReader.hasNext()) {
                    jsonReader.skipValue();
                }

                jsonReader.endArray();
                return value;
            case NUMBER:
                return (float) jsonReader.nextDouble();
            default:
                throw new IllegalArgumentException(LogUtil.concatObject("Unknown value for token of type ", token));
        }
    }

    /**
     * Shows a tip bubble next to view after 500 ms, with count formatted into format and part of
     * the text coloured. The bubble is dismissed 5 s after it is shown. Style 2 or 1 chooses the
     * coloured range; any other style leaves the text uncoloured.
     */
    public static void showDelayedSpannableToast(final Context context, View view, String format, final int count, final int style) {
        view.postDelayed(() -> {
            SpannableString text = new SpannableString(String.format(format, count));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#EDC146"));
            if (style == 2) {
                // The span bounds are character offsets counted from the start and from the end of
                // the formatted text. They therefore depend on the wording of the template used
                // with each style, with count's digit count absorbed by the length.
                text.setSpan(span, 6, text.length() - 18, 17);
            } else if (style == 1) {
                text.setSpan(span, 17, text.length() - 7, 17);
            }

            GuideTip.TipConfig config = new GuideTip.TipConfig(text);
            config.showArrow = true;
            GuideTip popup = new GuideTip(context, config, 0);
            // Both offsets are in dp converted to pixels, placing the bubble left of and above the
            // anchor view.
            int offsetX = -AndroidUtils.dpToPx(265.0F);
            int offsetY = -AndroidUtils.dpToPx(40.0F);
            popup.build();
            popup.showAtView(view, offsetX, offsetY, 3, 0);
            if (view != null) {
                view.postDelayed(popup::dismiss, 5000L);
            }
        }, 500L);
    }

    /**
     * The standard sRGB decoding curve, the inverse of linearToSrgb. Values up to 0.04045 are
     * divided by 12.92; above that the result is ((s + 0.055) / 1.055) raised to 2.4. For example
     * 0.5 gives about 0.214.
     */
    public static float srgbToLinear(float srgb) {
        float linear;
        if (srgb <= 0.04045F) {
            linear = srgb / 12.92F;
        } else {
            linear = (float) Math.pow((srgb + 0.055F) / 1.055F, 2.4000000953674316D);
        }

        return linear;
    }

    /**
     * Skips the load when the view's photo_image_load_tag already equals url, on the basis that
     * the view is taken to show that image already. Otherwise it cancels any Glide request on the
     * view, clears the tag and loads url as a bitmap into a PhotoTagTarget built with the url.
     */
    public static void displayTaggedPhoto(ImageView view, String url, int defaultRes) {
        Object tag = view.getTag(R.id.photo_image_load_tag);
        if (tag != null && tag.equals(url)) {
            LogUtil.logConcat("displayPhotoImage - setted ", url);
        } else {
            if (!AndroidUtils.isContextDestroyed(view.getContext())) {
                // Glide.with on a destroyed context is refused, so the clear is skipped then,
                // while the tag is still reset.
                Glide.with(view).clear(view);
            }

            // Clearing the tag before the new load means that, until the new load sets it again, a
            // repeat call with the same url is not skipped.
            view.setTag(R.id.photo_image_load_tag, null);
            if (AndroidUtils.isContextAlive(view.getContext())) {
                Glide.with(view.getContext()).asBitmap().load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().error(defaultRes).placeholder(defaultRes).fallback(defaultRes)
                        .into(new PhotoTagTarget(view, url));
            }

        }
    }

    public static AnalyticsEvent buildPublishEvent(String action) {
        // Category shared by all publish reports in this class.
        return ReportUtils.newReport("vclip_publish", action);
    }

    /**
     * Null-safe test for the app's own "vclip" scheme, compared case-sensitively.
     */
    public static boolean isVclipUri(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            return "vclip".equals(uri.getScheme());
        }
    }

    /**
     * Reports a detail-page tap. A null item or an item without a resource sends nothing, so
     * callers need no checks. The keys match reportDetailClickWithResource.
     */
    public static void reportDetailClick(String from, String clickId, PostItem item) {
        if (item != null) {
            PostResource resource = item.resource;
            if (resource != null) {
                AnalyticsEvent event = buildVclipDetailEvent("detail_click");
                event.put("from", from);
                event.put("clickid", clickId);
                event.put("author_id", resource.getAuthorId());
                event.put("resource_id", resource.getResourceId());
                event.put("resource_type", resource.getResourceType());
                event.put("resource_bucket", resource.getResourceBucket());
                event.put("category", resource.getCategory());
                ReportUtils.sendReport(event);
            }
        }

    }

    public static void reportDetailShow(String from, PostResource resource) {
        // Nothing is sent without a resource. Otherwise the keys match the click report minus
        // clickid.
        if (resource != null) {
            AnalyticsEvent event = buildVclipDetailEvent("detail_show");
            event.put("from", from);
            event.put("author_id", resource.getAuthorId());
            event.put("resource_id", resource.getResourceId());
            event.put("resource_type", resource.getResourceType());
            event.put("resource_bucket", resource.getResourceBucket());
            event.put("category", resource.getCategory());
            ReportUtils.sendReport(event);
        }

    }

    public static void reportDetailUseDuration(String from, long duration, PostItem item) {
        // Sends only from, resource_id and the duration value, under the same detail category as
        // the click and show reports.
        if (item != null) {
            PostResource resource = item.resource;
            if (resource != null) {
                AnalyticsEvent event = buildVclipDetailEvent("detail_use_duration");
                event.put("from", from);
                event.put("resource_id", resource.getResourceId());
                event.put("use_duration", duration);
                ReportUtils.sendReport(event);
            }
        }

    }

    /**
     * Appends minutes as "mmm " with zero padding, and seconds as "ss" followed by "s" only when
     * totalSeconds is 60 or less. For example total 45 with minutes 0 gives "00m 45s", but total
     * 125 with minutes 2 gives "02m " with a trailing space and no seconds.
     */
    public static void appendMinuteSecondShort(long totalSeconds, int minutes, StringBuffer buffer) {
        buffer.append((minutes < 10 ? LogUtil.startBuilder("0") : LogUtil.startBuilder("")).append(minutes).toString());
        buffer.append("m");
        buffer.append(" ");
        if (totalSeconds <= 60L) {
            int seconds = (int) (totalSeconds % 3600L % 60L);
            buffer.append((seconds < 10 ? LogUtil.startBuilder("0") : LogUtil.startBuilder("")).append(seconds).toString());
            buffer.append("s");
        }

    }

    /**
     * Same tag check and clear as displayTaggedPhoto, but on my_image_load_tag. The load
     * centre-crops the bitmap and then rounds its corners with the radius, margin and corner type
     * from transform, in that order. There is no placeholder; poster_default covers failure and a
     * null url, and the result goes into a MyImageTarget built with the url.
     */
    public static void displayMediaImage(ImageView view, String url, RoundedTransform transform) {
        Object tag = view.getTag(R.id.my_image_load_tag);
        if (tag != null && tag.equals(url)) {
            LogUtil.logConcat("displayPhotoImage - setted ", url);
        } else {
            if (!AndroidUtils.isContextDestroyed(view.getContext())) {
                Glide.with(view).clear(view);
            }

            view.setTag(R.id.my_image_load_tag, null);
            Context context = view.getContext();
            if (context == null) {
                return;
            }

            if (AndroidUtils.isContextAlive(context)) {
                // CenterCrop runs before the corner transform, so the corners are cut from the
                // already cropped bitmap at the view's size.
                Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()
                        .transform(new CenterCrop(),
                                new RoundedCornersTransformation(transform.radius, transform.margin, transform.cornerType))
                        .error(R.drawable.poster_default).fallback(R.drawable.poster_default).into(new MyImageTarget(view, url));
            }

        }
    }

    /**
     * Reads the "extras" bundle nested in the "al_applink_data" extra of an app-link intent. Null
     * when either bundle is absent.
     */
    public static Bundle getAppLinkExtras(Intent intent) {
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        return appLinkData == null ? null : appLinkData.getBundle("extras");
    }

    /**
     * Like checkArgument, but the test is non-null and the failure is IllegalArgumentException,
     * not NullPointerException.
     */
    public static void requireNotNullArg(Object o, String msg) {
        if (o == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Blends two ARGB colours by fraction. Red, green and blue are converted to linear light,
     * interpolated there and converted back, while alpha is interpolated directly. Each channel
     * goes through LogUtil.interpolate in the argument order lerp uses. For example start
     * 0x80FF0000 unpacks to alpha 128/255 (about 0.502), red 1.0 and green and blue 0.
     */
    public static int blendColors(float fraction, int startColor, int endColor) {
        // >> copies the sign bit for colours with alpha above 127, so the & 0xff mask is what
        // keeps each channel in 0..255.
        float startAlpha = (startColor >> 24 & 0xff) / 255.0F;
        float startRed = srgbToLinear((startColor >> 16 & 0xff) / 255.0F);
        float startGreen = srgbToLinear((startColor >> 8 & 0xff) / 255.0F);
        float startBlue = srgbToLinear((startColor & 0xff) / 255.0F);
        float endRed = srgbToLinear((endColor >> 16 & 0xff) / 255.0F);
        float endGreen = srgbToLinear((endColor >> 8 & 0xff) / 255.0F);
        float endBlue = srgbToLinear((endColor & 0xff) / 255.0F);
        float alpha = LogUtil.interpolate((endColor >> 24 & 0xff) / 255.0F, startAlpha, fraction, startAlpha);
        float red = LogUtil.interpolate(endRed, startRed, fraction, startRed);
        float green = LogUtil.interpolate(endGreen, startGreen, fraction, startGreen);
        float blue = LogUtil.interpolate(endBlue, startBlue, fraction, startBlue);
        float redValue = linearToSrgb(red) * 255.0F;
        float greenValue = linearToSrgb(green) * 255.0F;
        float blueValue = linearToSrgb(blue) * 255.0F;
        // Each channel is rounded back to 0..255 and shifted into its byte. A value outside that
        // range would spill into the neighbouring byte when the parts are ORed together.
        int alphaBits = Math.round(alpha * 255.0F) << 24;
        int colorBits = Math.round(redValue) << 16 | alphaBits | Math.round(greenValue) << 8;
        return Math.round(blueValue) | colorBits;
    }

    /**
     * Formats a duration in seconds. From 3600 on it gives hours, then ":" and minutes and
     * seconds; below that it gives minutes and seconds only. For example 3725 is hours 1, minutes
     * 2, seconds 5, with hours under 10 passed through LogUtil.concatInt with a "0" prefix. 83
     * gives "01:23" and 45 gives "00:45".
     */
    public static String formatDuration(long totalSeconds) {
        StringBuffer buffer = new StringBuffer();
        if (totalSeconds >= 3600L) {
            long hours = totalSeconds / 3600L;
            int hourCount = (int) hours;
            buffer.append(hours < 10L ? (Object) LogUtil.concatInt("0", hourCount) : (Object) Integer.valueOf(hourCount));
            buffer.append(":");
            appendMinuteSecond(totalSeconds, (int) (totalSeconds % 3600L / 60L), buffer);
        } else if (totalSeconds > 60L) {
            appendMinuteSecond(totalSeconds, (int) (totalSeconds % 3600L / 60L), buffer);
        } else {
            appendMinuteSecond(totalSeconds, (int) (totalSeconds % 3600L / 60L), buffer);
        }

        return buffer.toString();
    }

    /**
     * Besides reporting, this tells LanguageManager about the chosen language before the event is
     * sent, so it has an effect even if reporting is off.
     */
    public static void reportLanguageSelectResult(String from, String language, String appLanguage) {
        AnalyticsEvent event = buildLanguageSelectEvent("language_select_click_result");
        event.put("from", from);
        LanguageManager.Holder.INSTANCE.onLanguageSelected(language);
        event.put("language", language);
        event.put("app_language", appLanguage);
        ReportUtils.sendReport(event);
    }

    /**
     * Two lower-case hex digits per byte. For example {0x05, (byte) 0xab} gives "05ab", and an
     * empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            // Integer.toHexString sign-extends a negative byte, so (byte) 0xab yields "ffffffab".
            // The eight-character case keeps only its last two digits, and a one-digit result gets
            // a leading "0".
            String hex = Integer.toHexString(bytes[i]);
            if (hex.length() == 1) {
                builder.append("0");
            } else if (hex.length() == 8) {
                hex = hex.substring(6);
            }

            builder.append(hex);
        }

        return StringUtils.lowerCase(builder.toString());
    }

    /**
     * Reads one point and multiplies both coordinates by scale. It accepts [x, y, ...] with extra
     * entries skipped, an object with "x" and "y" keys, or, when the caller has already opened the
     * array, two bare numbers. In the last case the array is left open for the caller to close, as
     * parsePointList does.
     */
    public static PointF parsePoint(JsonReader jsonReader, float scale) throws IOException {
        float x;
        float y;
        switch (jsonReader.peek()) {
            case BEGIN_ARRAY:
                jsonReader.beginArray();
                x = (float) jsonReader.nextDouble();
                y = (float) jsonReader.nextDouble();

                while (jsonReader.peek() != JsonToken.END_ARRAY) {
                    jsonReader.skipValue();
                }

                jsonReader.endArray();
                return new PointF(x * scale, y * scale);
            case BEGIN_OBJECT:
                // Keys may be missing, in which case that coordinate stays 0. Values go through
                // parseFloatValue, so {"x": [10], "y": 5} with scale 0.5 gives (5, 2.5). Unknown
                // keys are skipped.
                jsonReader.beginObject();
                x = 0.0F;
                y = 0.0F;

                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    int keyIndex = -1;
                    // A one-character string's hashCode is its char value, so 120 and 121 are the
                    // hashes of "x" and "y"; equals then guards against other names with the same
                    // hash.
                    switch (name.hashCode()) {
                        case 120:
                            if (name.equals("x")) {
                                keyIndex = 0;
                            }
                            break;
                        case 121:
                            if (name.equals("y")) {
                                keyIndex = 1;
                            }
                            break;
                    }

                    switch (keyIndex) {
                        case 0:
                            x = parseFloatValue(jsonReader);
                            break;
                        case 1:
                            y = parseFloatValue(jsonReader);
                            break;
                        default:
                            jsonReader.skipValue();
                    }
                }

                jsonReader.endObject();
                return new PointF(x * scale, y * scale);
            case NUMBER:
                x = (float) jsonReader.nextDouble();
                y = (float) jsonReader.nextDouble();

                // Skipping up to the end of the enclosing array leaves it ready for the caller's
                // endArray.
                while (jsonReader.hasNext()) {
                    jsonReader.skipValue();
                }

                return new PointF(x * scale, y * scale);
            default:
                throw new IllegalArgumentException(LogUtil.startBuilder("Unknown point starts with ").append(jsonReader.peek()).toString());
        }
    }

    /**
     * Same event and keys as reportDetailClick, but resource is read without a null check, so it
     * must be non-null.
     */
    public static void reportDetailClickWithResource(String from, String clickId, PostResource resource) {
        AnalyticsEvent event = buildVclipDetailEvent("detail_click");
        event.put("from", from);
        event.put("clickid", clickId);
        event.put("author_id", resource.getAuthorId());
        event.put("resource_id", resource.getResourceId());
        event.put("resource_type", resource.getResourceType());
        event.put("resource_bucket", resource.getResourceBucket());
        event.put("category", resource.getCategory());
        ReportUtils.sendReport(event);
    }

    /**
     * Loads url into view with a centre crop and 4 dp rounded corners, using placeholder for
     * loading, error and null url. It does nothing for a null view or a dead context. An
     * IllegalArgumentException from Glide is caught, so no load is started and nothing is
     * reported.
     */
    public static void displayPhotoWithRetry(ImageView view, String url, int placeholder) {
        if (view != null && view.getContext() != null) {
            Context context = view.getContext();

            try {
                if (AndroidUtils.isContextAlive(context)) {
                    Glide.with(view.getContext()).asBitmap()
                            .load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()
                            .transform(new CenterCrop(),
                                    new RoundedCornersTransformation(AndroidUtils.dpToPx(4.0F), 0)).placeholder(placeholder)
                            .error(placeholder).fallback(placeholder).into(view);
                }
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }

    }

    /**
     * Builds a Volley cache entry from response headers, or returns null when Cache-Control has
     * no-cache or no-store anywhere in its list. With Cache-Control present, softTtl is now plus
     * max-age and ttl adds stale-while-revalidate unless must-revalidate or proxy-revalidate is
     * set. For example "max-age=60, stale-while-revalidate=30" gives softTtl now + 60000 ms and
     * ttl now + 90000 ms. Without it, the Expires minus Date interval is used from now.
     */
    public static Cache.Entry parseCacheEntry(NetworkResponse networkResponse) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = networkResponse.headers;
        String dateHeader = headers.get("Date");
        long serverDate;
        if (dateHeader != null) {
            serverDate = parseHttpDate(dateHeader);
        } else {
            serverDate = 0L;
        }

        String cacheControl = headers.get("Cache-Control");
        boolean mustRevalidate = false;
        long maxAge;
        long staleWhileRevalidate;
        boolean hasCacheControl;
        if (cacheControl != null) {
            String[] tokens = cacheControl.split(",");
            maxAge = 0L;
            staleWhileRevalidate = 0L;

            for (int i = 0; i < tokens.length; ++i) {
                String token = tokens[i].trim();
                // Tokens are checked in order, but a no-cache or no-store token returns null no
                // matter which other tokens came before it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }

                if (token.startsWith("max-age=")) {
                    try {
                        // max-age= is 8 characters long, so the number starts at index 8; for
                        // stale-while-revalidate= it starts at 23.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                        // malformed value keeps the previous one
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                        // malformed value keeps the previous one
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }

            hasCacheControl = true;
        } else {
            maxAge = 0L;
            staleWhileRevalidate = 0L;
            hasCacheControl = false;
        }

        String expiresHeader = headers.get("Expires");
        long serverExpires;
        if (expiresHeader != null) {
            serverExpires = parseHttpDate(expiresHeader);
        } else {
            serverExpires = 0L;
        }

        String lastModifiedHeader = headers.get("Last-Modified");
        long lastModified = lastModifiedHeader != null ? parseHttpDate(lastModifiedHeader) : 0L;
        String etag = headers.get("ETag");
        long softExpire;
        long finalExpire;
        if (hasCacheControl) {
            // TTLs are absolute device times in milliseconds, so the header seconds are multiplied
            // by 1000 and added to now, not to the server's Date.
            softExpire = now + maxAge * 1000L;
            if (!mustRevalidate) {
                finalExpire = staleWhileRevalidate * 1000L + softExpire;
            } else {
                finalExpire = softExpire;
            }
        } else {
            // Without Cache-Control, only the server's own Expires minus Date interval is trusted,
            // which sidesteps clock differences. For example headers 300 s apart give now + 300000
            // for both TTLs. A missing or unparsable Date (0), or an Expires before Date, leaves
            // both TTLs 0, meaning already expired.
            if (serverDate > 0L && serverExpires >= serverDate) {
                softExpire = now + (serverExpires - serverDate);
            } else {
                softExpire = 0L;
            }

            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        // Body and both header maps are stored by reference from the response.
        entry.data = networkResponse.data;
        entry.etag = etag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = networkResponse.allHeaders;
        return entry;
    }

    /**
     * Sets each keyframe's endFrame to the startFrame of the keyframe after it, so frames starting
     * at 0, 10 and 20 end at 10 and 20, with the last left as it is. The last keyframe is then
     * removed if it has no startValue. The list must be non-empty and modifiable.
     */
    public static void fixKeyframeTimes(List<? extends Keyframe<?>> keyframes) {
        int size = keyframes.size();

        for (int i = 0; i < size - 1; ++i) {
            Keyframe<?> keyframe = keyframes.get(i);
            keyframe.endFrame = keyframes.get(i + 1).startFrame;
        }

        Keyframe<?> lastKeyframe = keyframes.get(size - 1);
        if (lastKeyframe.startValue == null) {
            keyframes.remove(lastKeyframe);
        }

    }

    public static void reportQuitConfirmClick(boolean cancelled) {
        // Any call sends an event; only clickid tells cancel from exit.
        AnalyticsEvent event = buildPublishEvent("quit_confirm_popup_click");
        if (cancelled) {
            event.put("clickid", "cancel");
        } else {
            event.put("clickid", "still_exit");
        }

        ReportUtils.sendReport(event);
    }

    /**
     * Both arguments are truncated to int first (7.9 becomes 7), then a floor modulo is taken, so
     * a non-zero result has the divisor's sign. For example -7 and 3 give quotient -2 and
     * remainder -1; the signs differ, so the quotient becomes -3 and the result is -7 - 3 * -3 =
     * 2. 7 and 3 give 1. The divisor must truncate to a non-zero int, or the division throws
     * ArithmeticException.
     */
    public static int floorModInt(float dividend, float divisor) {
        int x = (int) dividend;
        int y = (int) divisor;
        int quotient = x / y;
        boolean sameSign = (x ^ y) >= 0;
        int remainder = x % y;
        // rounds the quotient toward negative infinity before taking the remainder
        return x - y * (!sameSign && remainder != 0 ? quotient - 1 : quotient);
    }

    /**
     * True only for the four AWS error codes that relate to request time or signature. A null
     * exception or any other code is false.
     */
    public static boolean isClockSkewOrSignatureError(AmazonServiceException exception) {
        boolean result = false;
        if (exception == null) {
            return false;
        } else {
            String errorCode = exception.getErrorCode();
            if ("RequestTimeTooSkewed".equals(errorCode)) {
                result = true;
            } else if ("RequestExpired".equals(errorCode)) {
                result = true;
            } else if ("InvalidSignatureException".equals(errorCode)) {
                result = true;
            } else if ("SignatureDoesNotMatch".equals(errorCode)) {
                result = true;
            }

            return result;
        }
    }

    /**
     * Ensures the parent folder of fileDir/fileName exists, asks AndroidUtils.saveBitmap to write
     * JPEG there, and returns the File either way. A caller that needs to know the save worked
     * must check the file.
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, File fileDir, String fileName) {
        File file = new File(fileDir, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        AndroidUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        return file;
    }

    public static void loadPosterImageWithCheck(ImageView view, String url) {
        // Same request as loadPosterImage, but a null view or context is ignored instead of being
        // dereferenced.
        if (view != null && view.getContext() != null) {
            Context context = view.getContext();
            if (AndroidUtils.isContextAlive(context)) {
                Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate().placeholder(R.drawable.poster_default).error(R.drawable.poster_default).fallback(R.drawable.poster_default)
                        .into(view);
            }
        }

    }

    public static int clampInt(int value, int min, int max) {
        // For example (15, 0, 10) gives 10. If min exceeds max, min wins: (5, 10, 0) gives 10.
        return Math.max(min, Math.min(max, value));
    }

    public static AnalyticsEvent buildVclipDetailEvent(String action) {
        // Category shared by the detail click, show and duration reports.
        return ReportUtils.newReport("vclip_deatail", action);
    }

    public static float clampFloat(float value, float min, float max) {
        // Same order of min and max as clampInt, so min wins when the bounds are crossed. A NaN
        // value propagates through Math.min and Math.max.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * True for an AbortedException, or when the direct cause is an InterruptedException or an
     * InterruptedIOException other than SocketTimeoutException. SocketTimeoutException extends
     * InterruptedIOException, so timeouts are excluded explicitly. Only one level of cause is
     * examined, and error must be non-null.
     */
    public static boolean isAbortOrInterrupt(Throwable error) {
        boolean result = false;
        if (error instanceof AbortedException) {
            result = true;
        } else if (error.getCause() != null) {
            Throwable cause = error.getCause();
            if (cause instanceof InterruptedException) {
                result = true;
            } else if (cause instanceof InterruptedIOException && !(cause instanceof SocketTimeoutException)) {
                result = true;
            }
        }

        return result;
    }

    public static void collectMatchingChildren(KeyPath candidate, int depth, List<KeyPath> result,
            KeyPath currentPartialKeyPath, KeyPathElementContent contentModel) {
        // When the searched key path matches this content's name at depth, the partial path is
        // extended with that name, resolved to the content model and added to result. Otherwise
        // result is left unchanged.
        if (candidate.matches(contentModel.getName(), depth)) {
            result.add(currentPartialKeyPath.addKey(contentModel.getName()).resolve(contentModel));
        }

    }

    public static void reportPublishUploadResult(int type, boolean success, String errorCode) {
        // type is the numeric upload kind, and success becomes "success" or "fail". errcode is
        // sent even on success, as whatever the caller passes.
        AnalyticsEvent event = buildPublishEvent("publish_upload_result");
        event.put("type", type);
        String result;
        if (success) {
            result = "success";
        } else {
            result = "fail";
        }

        event.put("result", result);
        event.put("imgid", imageId);
        event.put("resource_type", resourceType);
        event.put("errcode", errorCode);
        ReportUtils.sendReport(event);
    }

    /**
     * Same mark, reset and parser order as getImageType, but it asks for the EXIF orientation. It
     * returns the first result other than -1, or -1 for a null stream or when no parser knows.
     */
    public static int getImageOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool) throws IOException {
        int orientation = -1;
        if (is == null) {
            return -1;
        } else {
            if (!is.markSupported()) {
                is = new RecyclableBufferedInputStream(is, byteArrayPool);
            }

            is.mark(5242880);
            int size = parsers.size();

            for (int i = 0; i < size; ++i) {
                ImageHeaderParser parser = parsers.get(i);
                int result;
                try {
                    result = parser.getOrientation(is, byteArrayPool);
                } finally {
                    is.reset();
                }

                if (result != -1) {
                    orientation = result;
                    break;
                }
            }

            return orientation;
        }
    }

    /**
     * Reads the charset parameter of the Content-Type header, so "text/html; charset=UTF-8" gives
     * "UTF-8". Part 0 is the media type and is skipped. The key must be exactly "charset" with no
     * spaces around "=", and any quotes around the value are kept. A missing header or parameter
     * returns defaultCharset.
     */
    public static String getCharsetFromContentType(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] strings = contentType.split(";");

            for (int i = 1; i < strings.length; ++i) {
                String[] keyValue = strings[i].trim().split("=");
                if (keyValue.length == 2 && keyValue[0].equals("charset")) {
                    return keyValue[1];
                }
            }
        }

        return defaultCharset;
    }

    public static void reportEditPageShow() {
        // Carries only the shared image id and resource type, read at send time.
        AnalyticsEvent event = buildPublishEvent("publish_edit_page_show");
        event.put("imgid", imageId);
        event.put("resource_type", resourceType);
        ReportUtils.sendReport(event);
    }

    /**
     * Loads url with rounded corners of radius dp and no crop, using placeholder for loading,
     * error and null url. It returns early for a null view, or for an Activity context that is
     * destroyed or finishing. Glide's IllegalArgumentException is caught, so no load is started
     * and nothing is reported.
     */
    public static void displayPhotoIfActive(ImageView view, String url, int placeholder, int radius) {
        if (view != null && view.getContext() != null) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }

            if (context == null) {
                return;
            }

            try {
                Glide.with(context).asBitmap().load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().transform(new RoundedCornersTransformation(AndroidUtils.dpToPx((float) radius), 0))
                        .placeholder(placeholder).error(placeholder).fallback(placeholder).into(view);
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }

    }

    /**
     * Returns the value of the load result, which may be null.
     */
    @Deprecated
    @Nullable
    @WorkerThread
    public static LottieComposition loadLottieComposition(Context context, String jsonFileName) {
        // Parses the asset on the calling thread. A failure leaves the result's value null and its
        // exception is not passed on.
        return LottieCompositionFactory.fromAssetSync(context, jsonFileName).getValue();
    }

    /**
     * Turns an endpoint into a URI. A value without "://" gets the configuration's protocol text
     * and "://" prefixed, so a bare host becomes a full URL in that protocol. Null arguments and
     * syntax errors all surface as IllegalArgumentException, the latter wrapping the
     * URISyntaxException.
     */
    public static URI buildEndpointUri(String endpoint, ClientConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ClientConfiguration cannot be null");
        } else {
            Protocol protocol = configuration.getProtocol();
            if (endpoint == null) {
                throw new IllegalArgumentException("endpoint cannot be null");
            } else {
                if (!endpoint.contains("://")) {
                    endpoint = protocol + "://" + endpoint;
                }

                URI uri;
                try {
                    uri = new URI(endpoint);
                } catch (URISyntaxException e) {
                    throw new IllegalArgumentException(e);
                }

                return uri;
            }
        }
    }

    /**
     * Schema steps for the "awstransfer" table are cumulative. Each block runs when the upgrade
     * crosses its version, so 1 to 4 adds every column in order, 2 to 3 adds only kms_key, and an
     * unchanged or lower version adds nothing. Each ALTER must run once, since re-adding a column
     * fails.
     */
    public static void upgradeTransferDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        String tableName = "awstransfer";
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN user_metadata" + " text;");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN expiration_time_rule_id" + " text;");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN http_expires_date" + " text;");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN sse_algorithm" + " text;");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "content_md5" + " text;");
        }

        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "kms_key" + " text;");
        }

        if (oldVersion < 4 && newVersion >= 4) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "canned_acl" + " text;");
        }

    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE on either side fails, as does a width over 512 or a height over 384.
        // Zero and other negative sizes pass.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    public static float lerp(float from, float to, @FloatRange(from = 0.0, to = 1.0) float fraction) {
        // Argument order for LogUtil.interpolate is target, start, fraction, start, the same as
        // blendColors uses per channel; fraction is meant to stay in 0..1.
        return LogUtil.interpolate(to, from, fraction, from);
    }

    // Members below serve the callers that imported AppUtils under other package names.

    public static int dpToPx(float dp) {
        // These dp overloads, through dipToPx, all forward to CommonUtils. The forms without a
        // Context call its one-argument dpToPx, and the two Context forms pass the context on.
        return CommonUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    /**
     * Scaled pixels follow the user's font size, so unlike dp the result can change without the
     * screen changing.
     */
    public static int spToPx(Context context, float sp) {
        return CommonUtils.spToPx(context, sp);
    }

    /**
     * getScreenWidth and screenWidth, like the two height methods, return the same CommonUtils
     * values under two names.
     */
    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static int screenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    /**
     * isContextAlive and isContextValid are the same test; isInvalidContext is its negation.
     */
    public static boolean isContextAlive(Context context) {
        return CommonUtils.isContextAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return CommonUtils.isContextAlive(context);
    }

    public static boolean isInvalidContext(Context context) {
        return !CommonUtils.isContextAlive(context);
    }

    /**
     * Glide refuses to start a load for a finishing or destroyed Activity.
     */
    public static boolean isImageLoadAllowed(Context context) {
        return CommonUtils.isContextAlive(context);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CommonUtils.isEmpty(collection);
    }

    public static boolean isMainThread() {
        // A thread that has not prepared a Looper gets null here, which never equals the main
        // looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when there is no connected network; a null context counts as offline.
     */
    public static boolean isOffline(Context context) {
        return context == null || !NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkError(Context context) {
        // Only reports lack of connectivity, by the same test as isOffline, including true for a
        // null context.
        return isOffline(context);
    }

    public static void setupStatusBar(Activity activity) {
        // All four status-bar methods make the same CommonUtils.setupStatusBar call.
        CommonUtils.setupStatusBar(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        CommonUtils.setupStatusBar(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        CommonUtils.setupStatusBar(activity);
    }

    public static void initActivity(Activity activity) {
        CommonUtils.setupStatusBar(activity);
    }

    /**
     * Hides the soft keyboard for the window behind windowToken, with flags 0. A null context,
     * token or input method service does nothing.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Uses the focused view's window, or the decor view's when nothing has focus.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        // The token of whichever view was picked identifies the window, so the keyboard closes
        // even if no view has focus.
        hideKeyboard(activity, view.getWindowToken());
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Same as hideSoftInput, including the null-activity early return.
        hideSoftInput(activity);
    }

    /**
     * Spaces the tabs of a tab strip 12 dp apart, after the strip has laid out its tab views.
     */
    public static void setupTabMargins(final TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        // Posting defers the work until the layout is attached and its tab views exist; at call
        // time the strip may still be empty.
        tabLayout.post(() -> {
            // Child 0 of a TabLayout is the strip holding one view per tab. A missing strip leaves
            // margins unchanged.
            if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                return;
            }
            ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
            // Each tab gets half the gap on both sides, so neighbours end up one full gap apart.
            // With an odd pixel count the integer division loses a pixel, for example 33 px giving
            // 16 per side and a 32 px gap.
            int half = CommonUtils.dpToPx(tabLayout.getContext(), 12.0F) / 2;
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tabView = strip.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    params.leftMargin = half;
                    params.rightMargin = half;
                    tabView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Offline shows the no-network content, an empty list the empty content, and otherwise the
     * load-failed content. The refresh button runs retry and is shown only when showRefresh is set.
     */
    public static void updateBlankView(ErrorBlankView view, boolean showRefresh, boolean isEmpty,
            View.OnClickListener retry) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // The view is made visible before its content is set; hiding it again is left to the
        // caller.
        view.setVisibility(View.VISIBLE);
        if (isOffline(context)) {
            view.setErrorContentInvalidNetwork();
        } else if (isEmpty) {
            view.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
            view.setErrorContent(0, R.string.status_empty, 0);
        } else {
            view.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
            view.setErrorContent(R.drawable.commonui_blank_ic_network, R.string.network_error_tips, 0);
        }
        // The button's text and listener are set in every state, even when visibility then hides
        // it.
        view.setActionButton(context.getString(R.string.commonui_refresh), retry);
        view.setActionButtonVisibility(showRefresh ? View.VISIBLE : View.GONE);
    }

    public static void bindErrorView(ErrorBlankView view, boolean showRefresh, boolean isEmpty,
            View.OnClickListener retry) {
        updateBlankView(view, showRefresh, isEmpty, retry);
    }

    /**
     * Shows the message over the bottom of the screen, lifted by bottomOffset pixels so it stays
     * above a bottom ad of that height.
     */
    public static void showSnackbar(Activity activity, int bottomOffset, int messageRes) {
        // Shows a long snackbar on the activity's content view. Nothing happens for a dead
        // activity or one without a content view.
        if (!CommonUtils.isContextAlive(activity)) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(content, messageRes, Snackbar.LENGTH_LONG);
        // Negative offsets are raised to 0, and the translation is negated so a positive offset
        // moves the bar up.
        snackbar.getView().setTranslationY(-Math.max(0, bottomOffset));
        snackbar.show();
    }

    public static String getAppString(int resId) {
        // Resolved with the application context, so it follows the app's locale rather than an
        // activity's configuration.
        return StatusApplication.appContext.getString(resId);
    }

    /**
     * Counts as shown under posts: 999, 1.2K, 3.4M; cut, not rounded, and "1K" rather than "1.0K".
     */
    public static String formatCount(long count) {
        // Worked cases: 1250 is 12 tenths, giving "1.2K"; 1000 gives "1K"; 999999 gives "999.9K";
        // 3456789 is 34 tenths of a million, giving "3.4M". Negative counts show "0".
        if (count < 1000L) {
            return String.valueOf(Math.max(0L, count));
        }
        if (count < 1000000L) {
            return oneDecimal(count / 100L) + "K";
        }
        return oneDecimal(count / 100000L) + "M";
    }

    /**
     * Splits a count of tenths into whole and fraction, so 12 gives "1.2" and 10 gives "1".
     */
    private static String oneDecimal(long tenths) {
        long whole = tenths / 10L;
        long fraction = tenths % 10L;
        return fraction == 0L ? String.valueOf(whole) : whole + "." + fraction;
    }

    /**
     * Player milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 83000 gives "01:23".
     */
    public static String formatTime(long millis) {
        // Negative input is treated as 0 and gives "00:00". 3725000 gives "1:02:05", with the hour
        // unpadded and minutes and seconds padded. Locale.US keeps ASCII digits in every device
        // language.
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String getFileExtension(String name, boolean isUrl) {
        // Both overloads only forward to CommonUtils; the flag is passed through unchanged.
        return CommonUtils.getFileExtension(name, isUrl);
    }

    public static String getFileExtension(String name) {
        return CommonUtils.getFileExtension(name);
    }

    /**
     * 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0L;
    }

    /**
     * The MD5 of the text as 32 lower-case hex digits; a stable file name for a URL.
     */
    public static String getNameHash(String text) {
        try {
            // A null text is hashed as the string "null" because of String.valueOf, and the text
            // is encoded as UTF-8, so the same text always yields the same name.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // & 0xff turns the signed byte into 0..255, so %02x always prints exactly two
                // digits.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Should MD5 be unavailable, the decimal String hashCode is returned instead. It is
            // shorter and may be negative.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and only IOException is swallowed; runtime exceptions from close still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    /**
     * Empties the directory and keeps it.
     */
    public static void clearDirectory(File dir) {
        CommonUtils.deleteFiles(dir);
    }

    /**
     * The cache the feed and topic pages clear on refresh: the crop photo directory.
     */
    public static File getCacheDir() {
        return getCropPhotoDirectory();
    }

    /**
     * Looks up the current pid among the running app processes and returns its name, for example
     * telling the main process from a ":remote" one. When the list is unavailable or lacks the
     * pid, it falls back to the process name declared for the application.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * The "xl_showtype" parameter of a web link: 0 opens the immersive page. -1 when absent or not
     * a number.
     */
    public static int getShowType(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs
            // such as "mailto:"; the RuntimeException catch turns that, and a non-numeric value,
            // into -1. For example ...?xl_showtype=0 gives 0.
            String value = Uri.parse(url).getQueryParameter("xl_showtype");
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static boolean hasImmersionFlag(String url) {
        // True only for an explicit 0, so a link without the parameter is not immersive.
        return getShowType(url) == 0;
    }

    public static boolean shouldHideLanguage(Context context) {
        // Decided entirely by the A/B test configuration holder.
        return AbTestConfig.Holder.INSTANCE.isLanguageHidden();
    }

    /**
     * Crops the bitmap to width x height with corners of radiusRatio times half the shorter side,
     * so 1 gives a circle. A border of borderWidth pixels in borderColor is drawn when borderWidth
     * is above 0; backgroundColor fills behind the picture (0 leaves it clear).
     */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height, float radiusRatio,
            int borderWidth, int borderColor, int backgroundColor) {
        // Draws source into a new width by height ARGB_8888 bitmap with rounded corners. Null
        // source or a size of 0 or less returns source itself, not a copy. For example 200 by 100
        // with ratio 1 gives a radius of 50, a pill shape.
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF bounds = new RectF(0, 0, width, height);
        float radius = radiusRatio * Math.min(width, height) / 2.0F;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
        // The source is stretched to exactly width by height with filtering, so its aspect ratio
        // is not kept. The same size is reused without a copy.
        Bitmap scaled = source.getWidth() == width && source.getHeight() == height
                ? source : Bitmap.createScaledBitmap(source, width, height, true);
        // The shader fills the same rounded rectangle drawn for the background; CLAMP only matters
        // at the edges, since the scaled bitmap already covers the bounds.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bounds, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // The stroke is centred on its path, so insetting by half its width keeps the whole
            // border inside the bitmap: a width of 4 insets by 2.
            float inset = borderWidth / 2.0F;
            bounds.inset(inset, inset);
            canvas.drawRoundRect(bounds, radius, radius, border);
        }
        return output;
    }

    public static void registerLocalReceiver(Context context, String action, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            // Local broadcasts stay inside this process. Null arguments are ignored. Each
            // registration must be matched by unregisterLocalReceiver with the same receiver
            // object, or the manager keeps referring to it.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            // Removes the receiver from every action it was registered for, not only one.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    // Preferences: one file per name, values -1 until first written, as the feed cursors expect.

    private static SharedPreferences prefs(String name) {
        // name is the preferences file, so each name keeps its own key space. MODE_PRIVATE keeps
        // it readable only by this app.
        return StatusApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getPrefLong(String name, String key) {
        // getPrefLongValue and readSharedLong read the same value by the same rule.
        return prefs(name).getLong(key, -1L);
    }

    public static long getPrefLongValue(String name, String key) {
        return getPrefLong(name, key);
    }

    public static long readSharedLong(String name, String key) {
        return getPrefLong(name, key);
    }

    public static void setPrefLong(String name, String key, long value) {
        // apply updates memory at once, so an immediate getPrefLong sees the value, and writes to
        // disk in the background without reporting failure. putPrefLong and writeSharedLong store
        // the same way.
        prefs(name).edit().putLong(key, value).apply();
    }

    public static void putPrefLong(String name, String key, long value) {
        setPrefLong(name, key, value);
    }

    public static void writeSharedLong(String name, String key, long value) {
        setPrefLong(name, key, value);
    }

    /**
     * From the app's default preferences file; null when unset.
     */
    public static String getPrefString(String key) {
        // packageName + "_preferences" is the file that PreferenceManager's default preferences
        // use, so values set by preference screens are visible here.
        return prefs(StatusApplication.appContext.getPackageName() + "_preferences").getString(key, null);
    }

    public static CoinStorage createCoinStorage(Context context) {
        // A new CoinStorage over the same fixed storage name on every call.
        return new CoinStorage(context, "raldador_task");
    }

    // Reports.

    public static void logPersonalCenterClick(String clickId, String tab, String from) {
        // All three personal-centre reports share one category; tab says which list was open.
        AnalyticsEvent event = ReportUtils.newReport("vclip_personal_center", "personal_center_click");
        event.put("clickid", clickId);
        event.put("tab", tab);
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    public static void logPersonalCenterShow(String tab, String from) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_personal_center", "personal_center_show");
        event.put("tab", tab);
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    public static void logProfilePopupClick(String from, String clickId) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_personal_center", "profile_popup_click");
        event.put("from", from);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    public static void logPublisherPageClick(String from, String clickId, String channel) {
        // channel travels with the tap so publisher-page clicks can be split by source.
        AnalyticsEvent event = ReportUtils.newReport("vclip_publisher_page", "publisher_page_click");
        event.put("from", from);
        event.put("clickid", clickId);
        event.put("channel", channel);
        ReportUtils.sendReport(event);
    }

    public static void logFeedbackClick(String from) {
        // Only the opening screen is recorded.
        AnalyticsEvent event = ReportUtils.newReport("vclip_me_page", "feedback_click");
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    public static void reportDownload(String from, PostResource resource) {
        // Null resource sends nothing. Unlike the detail reports, no resource_bucket is sent.
        if (resource == null) {
            return;
        }
        AnalyticsEvent event = buildDownloadEvent("download_click");
        event.put("from", from);
        event.put("author_id", resource.getAuthorId());
        event.put("resource_id", resource.getResourceId());
        event.put("resource_type", resource.getResourceType());
        event.put("category", resource.getCategory());
        ReportUtils.sendReport(event);
    }

    public static void reportPlayDuration(PostResource resource, long playSeconds, String from) {
        if (resource == null) {
            return;
        }
        // The duration value is sent as given, under the video category rather than the detail
        // one.
        AnalyticsEvent event = ReportUtils.newReport("vclip_video", "video_play_duration");
        event.put("from", from);
        event.put("resource_id", resource.getResourceId());
        event.put("resource_type", resource.getResourceType());
        event.put("duration", playSeconds);
        ReportUtils.sendReport(event);
    }

    // Shares.

    /**
     * The share of a local file (a download or a made video): the file and its name and size for
     * the share events, filed under channel, and the "share_click" event the screen reports.
     */
    public static ShareMessage createUploadTask(String filePath, String channel, String from) {
        // Each call creates a new share with its own random shareId, which is also what ties its
        // events together. channel becomes a tag only when non-empty. File name and size are read
        // from disk now; File.length is 0 for a missing file, and a null path leaves both unset.
        ShareMessage message = new ShareMessage();
        message.filePath = filePath;
        message.from = from;
        if (!TextUtils.isEmpty(channel)) {
            message.tags.add(channel);
        }
        message.shareId = UUID.randomUUID().toString();
        message.fileInfo.from = from;
        message.fileInfo.resourceType = "file";
        if (filePath != null) {
            File file = new File(filePath);
            message.fileInfo.fileName = file.getName();
            message.fileInfo.fileSize = file.length();
        }
        message.statEvent = ReportUtils.newReport("vclip_share", "share_click");
        message.statEvent.put("from", from);
        return message;
    }

    /**
     * The share of a post by its link: url with title and text, the post for the share events,
     * and the "share_click" event. targetPackage, the app the caller sends it to directly, is not
     * part of the share itself.
     */
    public static ShareInfo createShareInfo(String publishId, String resourceId, String kind, int category,
            String url, String title, String text, String targetPackage, String from) {
        // A new random shareId per call. The post ids and kind go both into fileInfo and into the
        // "share_click" event, while category appears only in the event.
        ShareInfo info = new ShareInfo();
        info.url = url;
        info.title = title;
        info.text = text;
        info.from = from;
        info.shareId = UUID.randomUUID().toString();
        info.fileInfo.from = from;
        info.fileInfo.publishId = publishId;
        info.fileInfo.resourceId = resourceId;
        info.fileInfo.resourceType = kind;
        info.statEvent = ReportUtils.newReport("vclip_share", "share_click");
        info.statEvent.put("from", from);
        info.statEvent.put("publishid", publishId);
        info.statEvent.put("resource_id", resourceId);
        info.statEvent.put("resource_type", kind);
        info.statEvent.put("category", category);
        return info;
    }
}
