/*
 * A publish runs as a chain of callbacks that share one DownloadItem and one params JSONObject.
 * publish registers the item, the file upload adds title and slate, an optional cover upload adds
 * poster, and addPost sends the collected params. requestUpload is a separate check meant to run
 * before publishVideo or publishImage, which do not repeat it.
 */
package lib.clip.app.main.template.publish.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;
import app.sdk.account.AccountManager;
import app.upload.UploadClient;
import app.upload.UploadRequest;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Posts the user's made files: each publish is a task in DownloadListenerRegistry that first sends
 * the file to the upload endpoint (progress 10..100), then a cover other than the file itself (its
 * URL is the post's poster, else the file's is), and then adds the post (/channel/publish/add)
 * as the signed-in user. Listeners hear every change and, at the end, the new post. A failed
 * upload or request ends the task with STATUS_FAILED; a post the server refuses with
 * STATUS_REFUSED.
 */
public class MagicPublisher {
    /**
     * The same bucket holds the file and its cover. Each key is the task id plus the file's
     * extension, and the cover's key has _cover before the extension.
     */
    public static final String BUCKET = "publish";

    /** Told, on the main thread, whether a new publish may start now. */
    public interface UploadCallback {
        void onUploadAllowed();

        /** reason: REFUSED_LOGIN or REFUSED_BUSY. */
        void onUploadRefused(int reason);
    }

    /**
     * Reason codes start at 1, because requestUpload uses 0 internally to mean the publish is
     * allowed.
     */
    public static final int REFUSED_LOGIN = 1;
    public static final int REFUSED_BUSY = 2;

    private static final MagicPublisher INSTANCE = new MagicPublisher();

    public static MagicPublisher getInstance() {
        return INSTANCE;
    }

    /** A publish needs a signed-in user and a free task slot. */
    public void requestUpload(String type, String from, UploadCallback callback) {
        // The decision is made on the calling thread, and only the answer is posted to the UI
        // thread. Login is checked first, so a signed-out user with no free slot gets
        // REFUSED_LOGIN.
        final int refused;
        if (!AccountManager.Holder.INSTANCE.isLoggedIn()) {
            refused = REFUSED_LOGIN;
        } else if (!DownloadListenerRegistry.getInstance().canAddTask()) {
            refused = REFUSED_BUSY;
        } else {
            refused = 0;
        }
        // Without a callback the check has no effect.
        if (callback == null) {
            return;
        }
        TaskExecutor.runOnUiThread(() -> {
            if (refused == 0) {
                callback.onUploadAllowed();
            } else {
                callback.onUploadRefused(refused);
            }
        });
    }

    public DownloadItem publishVideo(long duration, String videoPath, String coverPath, String title, String tags,
                                     String type, String from) {
        JSONObject params = new JSONObject();
        put(params, "kind", "video");
        // The duration arrives in milliseconds and is sent as whole seconds in a string: 61500
        // gives "61".
        put(params, "duration", String.valueOf(duration / 1000));
        put(params, "tags", tags);
        return publish(videoPath, coverPath, title, type, from, params);
    }

    public DownloadItem publishImage(String imagePath, String coverPath, String title, String type, String from) {
        JSONObject params = new JSONObject();
        put(params, "kind", "image");
        return publish(imagePath, coverPath, title, type, from, params);
    }

    private DownloadItem publish(String path, String coverPath, String title, String type, String from,
                                 JSONObject params) {
        // This item is the only record of the publish. Listeners get this same object at each
        // change, and the caller gets it back at once, before any upload ends.
        final DownloadItem item = new DownloadItem();
        item.taskId = UUID.randomUUID().toString();
        item.type = type;
        item.from = from;
        item.filePath = path;
        item.title = title;
        item.startTime = System.currentTimeMillis();
        item.status = DownloadItem.STATUS_UPLOADING;
        // Progress starts at 10 so the task shows movement before the upload reports any.
        item.progress = 10;
        DownloadListenerRegistry registry = DownloadListenerRegistry.getInstance();
        // The task is registered before the file check, so a missing file still shows up as a
        // failed task.
        registry.addTask(item);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            end(item, DownloadItem.STATUS_FAILED);
            return item;
        }
        // The key keeps the file's extension: a task id plus ".mp4" for a video file.
        String key = item.taskId + extension(path);
        UploadRequest upload = new UploadClient().create(AppContext.getContext()).upload(BUCKET, key, file);
        upload.setListener(new UploadRequest.Listener() {
            @Override
            public void onProgress(int percent) {
                // Upload percent 0..100 maps onto 10..100 with integer division: 50 gives 10 + 45
                // = 55, and 33 gives 10 + 29 = 39.
                item.progress = 10 + percent * 90 / 100;
                registry.notifyTaskChanged(null, item);
            }

            @Override
            public void onCompleted(String url) {
                put(params, "title", item.title);
                // slate carries the uploaded file's URL.
                put(params, "slate", url);
                item.status = DownloadItem.STATUS_PUBLISHING;
                item.progress = 100;
                registry.notifyTaskChanged(null, item);
                // A cover whose path equals the file path is not uploaded again, and the file's
                // URL becomes the poster.
                File cover = coverPath == null || coverPath.equals(path) ? null : new File(coverPath);
                if (cover == null || !cover.isFile()) {
                    put(params, "poster", url);
                    addPost(item, params);
                    return;
                }
                // Cover progress is not reported, so the task stays at 100 in STATUS_PUBLISHING
                // until the post is added or fails.
                new UploadClient().create(AppContext.getContext())
                        .upload(BUCKET, item.taskId + "_cover" + extension(coverPath), cover)
                        .setListener(new UploadRequest.Listener() {
                            @Override
                            public void onProgress(int percent) {
                            }

                            @Override
                            public void onCompleted(String coverUrl) {
                                put(params, "poster", coverUrl);
                                addPost(item, params);
                            }

                            @Override
                            public void onFailed(String reason) {
                                end(item, DownloadItem.STATUS_FAILED);
                            }
                        });
            }

            @Override
            public void onFailed(String reason) {
                end(item, DownloadItem.STATUS_FAILED);
            }
        });
        return item;
    }

    private void addPost(DownloadItem item, JSONObject params) {
        JsonRequest request = new JsonRequest(Request.Method.POST, ApiHost.buildUrl("/channel/publish/add"), params,
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    // The server accepts the post only when ret is 0 and PostResource parses the
                    // data. A missing ret reads as -1.
                    PostResource post = response.optInt("ret", -1) == 0 ? PostResource.parse(data) : null;
                    if (post == null) {
                        end(item, DownloadItem.STATUS_REFUSED);
                        return;
                    }
                    // On success the status is set but notifyTaskChanged is not called;
                    // notifyPublishSuccess carries the end together with the result.
                    item.id = post.getPublishId();
                    item.status = DownloadItem.STATUS_SUCCESS;
                    DownloadListenerRegistry.getInstance().notifyPublishSuccess(resultOf(post, item), item);
                },
                error -> end(item, DownloadItem.STATUS_FAILED));
        // The token header is attached only when a non-empty login token exists.
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = new HashMap<>();
            request.headers.put("token", token);
        }
        NetworkHelper.getRequestClient().add(request);
    }

    /**
     * Combines the server's view of the new post with the local file path, so listeners can show
     * the post without fetching it.
     */
    static DownloadManager resultOf(PostResource post, DownloadItem item) {
        DownloadManager result = new DownloadManager();
        result.publishId = post.getPublishId();
        result.id = post.getId();
        result.title = post.getTitle();
        result.resourceId = post.getResourceId();
        result.localFilePath = item.filePath;
        result.posterUrl = post.getPosterUrl();
        result.kind = post.getKind();
        result.jumpUrl = post.getJumpUrl();
        result.width = post.getWidth();
        result.height = post.getHeight();
        result.category = post.getCategory();
        result.viewNum = post.getViewCount();
        result.shareCount = post.getShareCount();
        result.likeCount = post.getLikeCount();
        return result;
    }

    private static void end(DownloadItem item, int status) {
        item.status = status;
        DownloadListenerRegistry.getInstance().notifyTaskChanged(null, item);
    }

    /**
     * JSONObject.put throws only for a null name or a non-finite number, and these calls pass
     * fixed names with string values.
     */
    private static void put(JSONObject o, String name, Object value) {
        try {
            o.put(name, value);
        } catch (JSONException ignored) {
            // Names are fixed and never null.
        }
    }

    private static String extension(String path) {
        // The dot must come after the last slash, so a dot in a folder name is ignored:
        // "/a.b/clip" gives "", and "/x/clip.mp4" gives ".mp4".
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
