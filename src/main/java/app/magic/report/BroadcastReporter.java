/*
 * Static helpers that send analytics events, cache images for a permanent notification, show
 * short-lived guide tips on views, and assemble template videos. Most report methods create an
 * event with ReportUtils.newReport, put their arguments under fixed keys and pass it to
 * ReportUtils.sendReport. Resource-based reports also add post fields through fillResourceEvent or
 * fillHomeResourceEvent. The image helpers share one naming rule: getPermanentImageName maps a URL
 * to a file name, preloadImages starts downloads for images missing under getPermanentImagesDir,
 * and getPermanentImageFile2 and loadPermanentBitmap look the files up there. buildComposedMedia
 * turns a template id from the set isValidTemplateId accepts into a ComposedMedia, either by
 * handing off to a scene class or by layering image, video, mask and music objects itself.
 */
package app.magic.report;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.slideshow.SceneA;
import app.slideshow.SceneB;
import app.slideshow.SceneD;
import app.slideshow.SceneE;
import app.slideshow.SceneF;
import app.slideshow.SceneG;
import app.slideshow.SceneH;
import app.slideshow.SceneI;
import app.slideshow.SceneJ;
import app.slideshow.SceneK;
import app.slideshow.SceneL;
import app.slideshow.SceneM;
import app.slideshow.SceneN;
import app.slideshow.SlideshowTemplate;

import common.log.LogUtil;
import core.app.feature.main.magic.config.PathConfig;
import app.magic.download.CompleteCallback;
import app.magic.download.DownloadListener;
import analytics.AppUtils;
import app.base.AppContext;
import app.download.DownloadTask;
import app.analytics.AnalyticsEvent;
import app.ui.tip.GuideTip;

import app.report.util.ReportUtils;

import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.push.PushBroadcastReceiver;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.xl.basic.push.bean.PushOriginalMsg;
import com.cyvolio.xlmediasdk.media.jsonreader.JsonSample;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMAudioObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMImageObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMVideoObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffect;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffectId;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMPerformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报工具类
 */
public class BroadcastReporter {


    /**
     * Accepts exactly the sixteen ids "1000" to "1015", which are the same ids buildComposedMedia
     * has cases for; any other string gives false. The id must not be null, because a switch on a
     * null String throws NullPointerException.
     */
    public static boolean isValidTemplateId(String templateId) {
        switch (templateId) {
            case "1000":
            case "1001":
            case "1002":
            case "1003":
            case "1004":
            case "1005":
            case "1006":
            case "1007":
            case "1008":
            case "1009":
            case "1010":
            case "1011":
            case "1012":
            case "1013":
            case "1014":
            case "1015":
                return true;
        }
        return false;
    }

    /**
     * Builds the cache file name for an image URL from AppUtils.getNameHash plus the extension
     * AppUtils.getFileExtension returns, and uses ".jpg" when that extension is empty.
     * preloadImages gives this name to its download task and getPermanentImageFile2 searches for
     * it, so both must keep going through this method for a cached image to be found again.
     */
    public static String getPermanentImageName(String url) {
        String fileExtension = AppUtils.getFileExtension(url, true);
        String hashNameKey = AppUtils.getNameHash(url);
        return hashNameKey + (TextUtils.isEmpty(fileExtension) ? ".jpg" : fileExtension);
    }

    /**
     * Resolves the root directory for permanent-notification files and creates it if it is
     * missing. The app-specific external files directory is tried when external storage is mounted
     * or is not removable. If that branch is skipped, or getExternalFilesDir returns null, the
     * code falls back to a subdirectory of the internal cache dir with the same name.
     */
    public static File getPermanentNotificationDir() {
        File appCacheDir = null;
        Context context = AppContext.get();
        final String extraCacheDir = "permanent_notification";
        String externalStorageState = Environment.getExternalStorageState();
        // A non-removable external store is treated as usable even when the mounted-state check
        // fails.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) || !Environment.isExternalStorageRemovable()) {
            appCacheDir = context.getExternalFilesDir(extraCacheDir);
        }

        if (appCacheDir == null) {
            appCacheDir = new File(context.getCacheDir(), extraCacheDir);
        }

        // This runs on every call, so a directory removed since the last call is recreated before
        // the path is returned.
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * Builds the broadcast PendingIntent that PushBroadcastReceiver receives when the permanent
     * notification is closed, with msg carried under the "push_type" extra. The request code 1100
     * and the action are fixed, so every call resolves to the same PendingIntent.
     * FLAG_UPDATE_CURRENT then replaces its extras with the latest msg instead of creating a
     * second one.
     */
    public static PendingIntent buildPermanentNotificationClosePendingIntent(Context context, PushOriginalMsg msg) {
        Intent intent = new Intent(context, PushBroadcastReceiver.class);
        intent.setAction("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CLOSE");
        intent.putExtra("push_type", msg);
        return PendingIntent.getBroadcast(context, 1100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts a download for each URL in imageSet that is not cached yet, blocks the calling thread
     * until every URL has reported completion, then calls callback once. A CountDownLatch sized to
     * the set is counted down by each URL's CompleteCallback. An image that getPermanentImageFile2
     * already finds counts down at once; any other image counts down through its DownloadListener.
     * For an empty set the count starts at zero, the wait is skipped and callback fires
     * immediately.
     */
    public static void preloadImages(Set<String> imageSet, final CompleteCallback callback) {
        final CountDownLatch countDownLatch = new CountDownLatch(imageSet.size());
        for (final String imgUrl : imageSet) {
            CompleteCallback downloadCallback = new CompleteCallback() {
                @Override
                public void onComplete() {
                    countDownLatch.countDown();
                }
            };
            // A cached file counts as done straight away: no task is started for it, but the latch
            // still drops by one for this URL so the count stays balanced.
            if (null != getPermanentImageFile2(imgUrl)) {
                downloadCallback.onComplete();
                continue;
            }
            File targetFile1 = getPermanentImagesDir();
            String targetFileName1 = getPermanentImageName(imgUrl);
            DownloadListener listener1 = new DownloadListener(downloadCallback);
            // download notification
            String cacheFileName = AppUtils.getNameHash(imgUrl) + ".vbdl";
            File cacheFile = new File(targetFile1, cacheFileName);
            DownloadTask task = new DownloadTask("NotificationImage", imgUrl, cacheFile, null, null);
            task.fileName = targetFileName1;
            task.listener = listener1;
            task.useCache = false;
            task.start();
        }
        // The await is skipped only when nothing is pending, for example when the set is empty or
        // every image was already cached.
        if (countDownLatch.getCount() > 0) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This point is reached once per call, either after the latch opens or after an interrupt.
        callback.onComplete();
    }

    /**
     * Returns the "images" subdirectory of getPermanentNotificationDir and creates both levels
     * when they are missing. preloadImages and getPermanentImageFile2 both go through this method,
     * so downloads and lookups use one folder.
     */
    public static File getPermanentImagesDir() {
        File dir = new File(getPermanentNotificationDir() + File.separator + "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Sends a topic_lists_show event. The two id arguments and their two display-name counterparts
     * go under separate keys, so the event carries both the ids and the readable names.
     */
    public static void reportTopicListsShow(String from, String topicCategory, String topicHashtag, String topicCategoryName, String topicHashtagName) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_topic", "topic_lists_show");
        event.put("from", from);
        event.put("topic_category", topicCategory);
        event.put("topic_hashtag", topicHashtag);
        event.put("topic_category_name", topicCategoryName);
        event.put("topic_hashtag_name", topicHashtagName);
        ReportUtils.sendReport(event);
    }

    /**
     * These factories fix the group for magic-status and magic-make events, so callers only choose
     * the event name. The magic report methods below build their events through them instead of
     * calling newReport directly.
     */
    public static AnalyticsEvent buildMagicStatusEvent(String eventName) {
        return ReportUtils.newReport("vclip_magic_status", eventName);
    }

    public static AnalyticsEvent buildMagicMakeEvent(String eventName) {
        return ReportUtils.newReport("vclip_magic_make", eventName);
    }

    /**
     * Runs showStringTipOnView through View.post rather than inline. The view's width and window
     * location are therefore read when the posted task runs on the view's queue, not at the moment
     * of this call. The text is passed as a string resource id.
     */
    public static void postResourceTip(final View tipAnchor, final int textResDef) {
        tipAnchor.post(new Runnable() {
            @Override
            public void run() {
                showStringTipOnView(tipAnchor, textResDef);
            }
        });
    }

    /**
     * Records a shown hot word; content is its text as passed.
     */
    public static void reportSearchHotwordShow(String content) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "search_hotword_show");
        event.put("content", content);
        ReportUtils.sendReport(event);
    }

    /**
     * Sends a search submit_click event; the type argument is stored under "search_type", not
     * "type".
     */
    public static void reportSearchSubmitClick(String from, String type, String content) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "submit_click");
        event.put("from", from);
        event.put("search_type", type);
        event.put("content", content);
        ReportUtils.sendReport(event);
    }

    /**
     * Builds the event through buildMagicStatusEvent and adds only the entry point under "from".
     */
    public static void reportMagicStatusPageShow(String from) {
        AnalyticsEvent event = buildMagicStatusEvent("magic_status_page_show");
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    /**
     * Records a click on the message-center entry with its source under "from".
     */
    public static void reportMessageCenterEntryClick(String from) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_message_center", "message_center_entry_click");
        event.put("from", from);
        ReportUtils.sendReport(event);
    }

    /**
     * Records whether entering the make flow succeeded. success goes under "result" as a boolean
     * and errorCode under "errcode". costTime is passed unchanged as "load_duration", so its unit
     * is whatever the caller measured.
     */
    public static void reportMagicMakeEnterResult(String from, boolean success, String errorCode, long costTime) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_enter_result");
        event.put("from", from);
        event.put("result", success);
        event.put("errcode", errorCode);
        event.put("load_duration", costTime);
        ReportUtils.sendReport(event);
    }

    /**
     * Sends the same five fields as reportTopicListsShow, as a topic_lists_click event.
     */
    public static void reportTopicListsClick(String from, String topicCategory, String topicHashtag, String topicCategoryName, String topicHashtagName) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_topic", "topic_lists_click");
        event.put("from", from);
        event.put("topic_category", topicCategory);
        event.put("topic_hashtag", topicHashtag);
        event.put("topic_category_name", topicCategoryName);
        event.put("topic_hashtag_name", topicHashtagName);
        ReportUtils.sendReport(event);
    }

    /**
     * Looks up the cached file for imgUrl in getPermanentImagesDir, using the name from
     * getPermanentImageName. It returns the file only if it exists, and returns null for a null or
     * empty URL or a missing file. Calling it also creates the cache directories, as a side effect
     * of getPermanentImagesDir. preloadImages uses a non-null result to skip a download, and
     * loadPermanentBitmap decodes the file it returns.
     */
    public static File getPermanentImageFile2(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        String hashNameKey = getPermanentImageName(imgUrl);
        File imageFile = new File(getPermanentImagesDir() + File.separator + hashNameKey);
        if (imageFile.exists()) {
            return imageFile;
        }

        String message = "getPermanentImageFile() imgFile=" + imageFile.getPath() + " not exist.";

        return null;
    }

    /**
     * Generic magic-status report in which the caller picks the event name. The target goes under
     * "url", the image under "imgurl" and the landing type under "landtype".
     */
    public static void reportMagicStatusEvent(String eventName, String url, String imgUrl, String landType) {
        AnalyticsEvent event = buildMagicStatusEvent(eventName);
        event.put("url", url);
        event.put("imgurl", imgUrl);
        event.put("landtype", landType);
        ReportUtils.sendReport(event);
    }

    /**
     * Message-center click. messageType is an int stored under "message_type", and clickId goes
     * under "clickid".
     */
    public static void reportMessageCenterPageClick(String from, String clickId, String messageId, String title, int messageType) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_message_center", "message_center_page_click");
        event.put("from", from);
        event.put("clickid", clickId);
        event.put("message_id", messageId);
        event.put("title", title);
        event.put("message_type", messageType);
        ReportUtils.sendReport(event);
    }

    /**
     * Video-page click that carries only the entry point and the click position.
     */
    public static void reportVideoPageClick(String from, String clickId) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_video", "video_page_click");
        event.put("from", from);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * The search fields are put first, then fillResourceEvent adds the post's resource fields.
     * postResource must be non-null, because fillResourceEvent calls its getters directly.
     */
    public static void reportSearchResultsClick(PostResource postResource, String content, String type, String clickId, String from) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "search_results_click");
        event.put("content", content);
        event.put("search_type", type);
        event.put("clickid", clickId);
        event.put("from", from);
        fillResourceEvent(event, postResource);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from      投稿页面入口[home\\topic]
     * @param clickId   投稿页面内部点击位置
     * @param imgUrl    封面图片地址
     * @param imageName 封面图片名称
     */
    public static void reportMagicMakeCompleteClick(String from, String imgUrl, String imageName, String clickId) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_complete_click");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imageName);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from      投稿页面入口[home\\topic]
     * @param imgUrl    封面图片地址
     * @param imageName 封面图片名称
     */
    public static void reportMagicMakeDetailShow(String from, String imgUrl, String imageName) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_detail_show");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imageName);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from      投稿页面入口[home\\topic]
     * @param imgUrl    封面图片地址
     * @param imageName 封面图片名称
     * @param clickId   投稿页面内部点击位置
     */
    public static void reportMagicMakeDetailClick(String from, String imgUrl, String imageName, String clickId) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_detail_click");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imageName);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from      投稿页面入口[home\topic]
     * @param imgUrl    封面图片地址
     * @param imageName 封面图片名称
     */
    public static void reportMagicMakeSelectShow(String from, String imgUrl, String imageName) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_select_show");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imageName);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from      投稿页面入口[home\topic]
     * @param imgUrl    封面图片地址
     * @param imageName 封面图片名称
     * @param clickId   投稿页面内部点击位置
     */
    public static void reportMagicMakeSelectClick(String from, String imgUrl, String imageName, String clickId) {
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_select_click");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imageName);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * @param from     投稿页面入口[home\topic]
     * @param imgUrl   封面图片地址
     * @param imgName  封面图片名称
     * @param result   生成结果
     * @param errcode  错误原因
     */
    public static void reportMagicMakeLoadResult(String from, String imgUrl, String imgName, String result, String errcode) {
        // result here is a string supplied by the caller, whereas reportMagicMakeEnterResult sends
        // a boolean under the same key.
        AnalyticsEvent event = buildMagicMakeEvent("magic_make_load_result");
        event.put("from", from);
        event.put("imgurl", imgUrl);
        event.put("imgname", imgName);
        event.put("result", result);
        event.put("errcode", errcode);
        ReportUtils.sendReport(event);
    }

    /**
     * Topic detail click. It combines the topic ids and names with clickid and the full set of
     * resource fields from fillResourceEvent, so postResource must be non-null.
     */
    public static void reportTopicDetailClick(String from, PostResource postResource,
                                              String topicCategory, String topicHashtag, String clickId,
                                              String topicCategoryName, String topicHashtagName) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_topic", "topic_detail_click");
        event.put("from", from);
        event.put("topic_category", topicCategory);
        event.put("topic_hashtag", topicHashtag);
        event.put("topic_category_name", topicCategoryName);
        event.put("topic_hashtag_name", topicHashtagName);
        event.put("clickid", clickId);
        fillResourceEvent(event, postResource);
        ReportUtils.sendReport(event);
    }

    /**
     * type is derived from manualRefresh: 1 for a manual refresh and 2 otherwise. mode and tabId
     * are passed through unchanged.
     */
    public static void reportHomeRefresh(String mode, boolean manualRefresh, String tabId) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_refresh", "home_refresh");
        event.put("tabid", tabId);
        event.put("type", manualRefresh ? 1 : 2);
        event.put("mode", mode);
        ReportUtils.sendReport(event);
    }

    /**
     * Uses fillHomeResourceEvent, which writes the same nine resource keys as fillResourceEvent,
     * after tabid and clickid.
     */
    public static void reportHomeTopicClick(PostResource postResource, String tabId, String clickId) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_homepage", "home_topic_click");
        event.put("tabid", tabId);
        event.put("clickid", clickId);
        fillHomeResourceEvent(event, postResource);
        ReportUtils.sendReport(event);
    }

    /**
     * Factory for pendant events, built the same way as the magic-status and magic-make factories
     * above.
     */
    public static AnalyticsEvent buildPendantEvent(String eventName) {
        return ReportUtils.newReport("vclip_pendant", eventName);
    }

    /**
     * The pendant-close event carries no fields of its own.
     */
    public static void reportPendantClose() {
        AnalyticsEvent event = buildPendantEvent("pendant_close");
        ReportUtils.sendReport(event);
    }

    /**
     * Records a shown official message, with its id and title, for the given entry point.
     */
    public static void reportMessageCenterOfficialItemShow(String from, String messageId, String title) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_message_center", "message_center_official_item_show");
        event.put("from", from);
        event.put("message_id", messageId);
        event.put("title", title);
        ReportUtils.sendReport(event);
    }

    /**
     * Sends at most one authority_month_result event per 30-day window. The event lists every
     * permission the app requests, with 1 if the permission is currently granted and 0 otherwise,
     * packed as a JSON array string under "data". The time of the last send is kept in the
     * "sp_main_page" preferences under "key_app_permission_report". With no stored value the read
     * gives 0, so the first call passes the check.
     */
    public static void reportAppPermissions(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_main_page", Context.MODE_PRIVATE);
        long oldTime = sp.getLong("key_app_permission_report", 0L);
        long nowTime = System.currentTimeMillis();
        // hour is 3,600,000 and interval is 30 × 24 × 3,600,000 = 2,592,000,000. That product is
        // too large for an int, but hour is a long, so 720 is widened before the multiply and the
        // result is exact.
        final long hour = 1000 * 60 * 60;
        final long interval = 30 * 24 * hour;
        // If the clock has moved backwards, nowTime - oldTime is negative, which is below
        // interval, so the method also returns early.
        if (nowTime - oldTime < interval/*in a month, return*/ ) {
            return;
        }
        try {
            PackageManager manager = context.getPackageManager();
            String appPkgName = context.getPackageName();
            PackageInfo packageInfo = manager.getPackageInfo(appPkgName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for a package that declares no permissions. In that
            // case nothing is sent and the timestamp is not updated, so the check runs again on
            // the next call.
            String[] packages = packageInfo.requestedPermissions;
            if (packages != null) {
                JSONArray permissionArray = new JSONArray();
                for (String permission : packages) {
                    int checkPermission = manager.checkPermission(permission, appPkgName);
                    boolean granted = checkPermission == PackageManager.PERMISSION_GRANTED;
                    JSONObject jsonObject = new JSONObject();
                    // Each entry looks like {"type":"android.permission.CAMERA","result":1}: the
                    // permission name paired with the grant flag.
                    jsonObject.put("type", permission);
                    jsonObject.put("result", granted ? 1 : 0);
                    permissionArray.put(jsonObject);
                }
                AnalyticsEvent event = ReportUtils.newReport("vclip_authority", "authority_month_result");
                event.put("data", permissionArray.toString());
                ReportUtils.sendReport(event);
                // The new time is read after sendReport returns and saved with apply(), which
                // writes the preferences asynchronously.
                oldTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("key_app_permission_report", oldTime);
                editor.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner show event whose keys differ from the parameter names: trigType is stored as
     * "position_type", target as "url" and pageType as "landtype".
     */
    public static void reportHomeBannerShow(int trigType, String tabId, String title, String target, String imgUrl, int pageType, String style) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_homepage", "home_banner_show");
        event.put("position_type", trigType);
        event.put("tabid", tabId);
        event.put("title", title);
        event.put("url", target);
        event.put("imgurl", imgUrl);
        event.put("landtype", pageType);
        event.put("style", style);
        ReportUtils.sendReport(event);
    }

    /**
     * Uses the same key mapping as reportHomeBannerShow, plus the click position under "clickid".
     */
    public static void reportHomeBannerClick(int trigType, String tabId, String title, String target, String imgUrl, int pageType, String clickId, String style) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_homepage", "home_banner_click");
        event.put("position_type", trigType);
        event.put("tabid", tabId);
        event.put("title", title);
        event.put("url", target);
        event.put("imgurl", imgUrl);
        event.put("landtype", pageType);
        event.put("clickid", clickId);
        event.put("style", style);
        ReportUtils.sendReport(event);
    }

    /**
     * Home trending-word click, carrying only the tab and the click position.
     */
    public static void reportHomeTrendingWordClick(String tabId, String clickId) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_homepage", "home_trending_word_click");
        event.put("tabid", tabId);
        event.put("clickid", clickId);
        ReportUtils.sendReport(event);
    }

    /**
     * The trigger type goes under "type" and the refresh mode under "mode".
     */
    public static void reportVideoPageRefresh(int trigType, String mode) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_video", "video_page_refresh");
        event.put("type", trigType);
        event.put("mode", mode);
        ReportUtils.sendReport(event);
    }

    /**
     * Trending-word click in the search group. tabId is stored under "from" and entrance under
     * "label", while order is the word's int position as given.
     */
    public static void reportTrendingWordClick(String tabId, String content, int order, String entrance) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "trending_word_click");
        event.put("from", tabId);
        event.put("content", content);
        event.put("order", order);
        event.put("label", entrance);
        ReportUtils.sendReport(event);
    }

    /**
     * Shows a guide tip next to view with the text of the given string resource and dismisses it
     * after 5000 ms. The tip type depends on the view's x position in its window. Below 200 px, a
     * type 6 tip gets an x offset of that position plus the view width and a y offset of minus the
     * view height. Otherwise a type 7 tip goes through showAtGravity with an x offset of minus 8.5
     * dp per character, so a 10-character string gives -AppUtils.dpToPx(85).
     */
    public static void showStringTipOnView(final View view, final int textResDef) {
        Context context = view.getContext();
        String content = context.getString(textResDef);
        GuideTip.TipConfig config = new GuideTip.TipConfig(content);
        config.showArrow = true;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        GuideTip guideTip;
        if (location[0] < 200) {
            guideTip = new GuideTip(context, config, 6);
            guideTip.prepare();
            guideTip.showAtOffset(view, location[0] + view.getWidth(), -view.getHeight());
        } else {
            guideTip = new GuideTip(context, config, 7);
            guideTip.prepare();
            guideTip.showAtGravity(view, -AppUtils.dpToPx(content.length() * 8.5F), -view.getHeight(), 3, 0);
        }
        // Each call creates its own GuideTip and schedules its own dismiss, so repeated calls can
        // show overlapping tips until each one's timer fires.
        view.postDelayed(guideTip::dismiss, 5000L);
    }

    /**
     * grantResult is sent as 1 or 0, the same encoding reportAppPermissions uses for each
     * permission entry.
     */
    public static void reportAuthorityClickResult(String type, boolean grantResult) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_authority", "authority_click_result");
        event.put("type", type);
        if (grantResult) {
            event.put("result", 1);
        } else {
            event.put("result", 0);
        }
        ReportUtils.sendReport(event);
    }

    /**
     * Sends one authority_click_result event per permission, pairing permissions[i] with
     * grantResults[i]. Nothing is sent when the arrays are empty or their lengths differ, so no
     * index is read past the end of the shorter array.
     */
    public static void reportPermissionResults(@NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && permissions.length == grantResults.length) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Permission request was denied.
                    reportAuthorityClickResult(permissions[i], false);
                } else {
                    // Permission request was granted.
                    reportAuthorityClickResult(permissions[i], true);
                }
            }
        }
    }

    /**
     * Durations below 3000 are dropped. The rest are sent in whole seconds using integer division,
     * so 7999 is reported as 7.
     */
    public static void reportBottomTabDuration(String tabId, long duration) {
        if (duration < 3000L) {
            return;
        }
        AnalyticsEvent event = ReportUtils.newReport("vclip_use_duration", "bottom_tab_duration");
        event.put("tabid", tabId);
        event.put("use_duration", duration / 1000L);
        ReportUtils.sendReport(event);
    }

    /**
     * Posts a tip for msg anchored to guideView. Only tipType 6 and 7 show anything; any other
     * value lets the posted task end without a tip. Type 6 keeps the arrow and uses showAtOffset
     * at (45 dp, -44 dp). Type 7 drops the arrow, builds the GuideTip with type 0 and uses
     * showAtGravity at (-160 dp, -50 dp). Both are dismissed after 5000 ms.
     */
    public static void showGuideTip(final String msg, final View guideView, final int tipType) {
        guideView.post(new Runnable() {
            @Override
            public void run() {
                Context context = guideView.getContext();
                String content = msg;
                GuideTip.TipConfig config = new GuideTip.TipConfig(content);
                config.showArrow = true;
                GuideTip guideTip;
                if (tipType == 6) {
                    guideTip = new GuideTip(context, config, tipType);
                    int xOff = AppUtils.dpToPx(45.0F);
                    int yOff = -AppUtils.dpToPx(44.0F);
                    guideTip.prepare();
                    guideTip.showAtOffset(guideView, xOff, yOff);
                    guideView.postDelayed(guideTip::dismiss, 5000L);
                } else if (tipType == 7) {
                    // showArrow is cleared before the GuideTip is constructed, so the config
                    // passed to the type 7 tip already has no arrow.
                    config.showArrow = false;
                    guideTip = new GuideTip(context, config, 0);
                    int xOff = -AppUtils.dpToPx(160.0F);
                    int yOff = -AppUtils.dpToPx(50.0F);
                    guideTip.prepare();
                    guideTip.showAtGravity(guideView, xOff, yOff, 3, 0);
                    guideView.postDelayed(guideTip::dismiss, 5000L);
                }
            }
        });
    }

    /**
     * Posts to the view like showGuideTip but hands off to showGuideTipAt, so type 7 uses that
     * method's (-220 dp, -40 dp) offsets instead of (-160 dp, -50 dp).
     */
    public static void postGuideTip(final String msg, final View guideView, final int tipType) {
        guideView.post(new Runnable() {
            @Override
            public void run() {
                showGuideTipAt(guideView, msg, tipType);
            }
        });
    }

    /**
     * Shows the tip at once on the caller's thread. tipType 6 is handled as in showGuideTip. Type
     * 7 differs only in its offsets of (-220 dp, -40 dp). Other values show nothing.
     */
    public static void showGuideTipAt(View guideView, String msg, int tipType) {
        Context context = guideView.getContext();
        String content = msg;
        GuideTip.TipConfig config = new GuideTip.TipConfig(content);
        config.showArrow = true;
        GuideTip guideTip;
        if (tipType == 6) {
            guideTip = new GuideTip(context, config, tipType);
            int xOff = AppUtils.dpToPx(45.0F);
            int yOff = -AppUtils.dpToPx(44.0F);
            guideTip.prepare();
            guideTip.showAtOffset(guideView, xOff, yOff);
            guideView.postDelayed(guideTip::dismiss, 5000L);
        } else if (tipType == 7) {
            config.showArrow = false;
            guideTip = new GuideTip(context, config, 0);
            int xOff = -AppUtils.dpToPx(220.0F);
            int yOff = -AppUtils.dpToPx(40.0F);
            guideTip.prepare();
            guideTip.showAtGravity(guideView, xOff, yOff, 3, 0);
            guideView.postDelayed(guideTip::dismiss, 5000L);
        }
    }

    /**
     * Shows a type 5 tip anchored at the bottom-start of homeTab's window and dismisses it after
     * 5000 ms. The x offset is minus the tab width. The y offset is the distance from the tab's
     * top to the bottom of the real screen, plus 5 dp. For example, on a 1920 px screen with the
     * tab's top at y 1800 and 3x density, yOff is 120 + 15 = 135.
     */
    public static void showBottomTip(final View homeTab) {
        Context context = homeTab.getContext();
        GuideTip guideTip = new GuideTip(context, 5);
        guideTip.prepare();
        int[] location = new int[2];
        homeTab.getLocationInWindow(location);

        int xOff = -homeTab.getWidth();

        WindowManager windowManager;
        // An Activity context supplies its own WindowManager; any other context falls back to the
        // window system service.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        int screenHeight;
        // Without a display, screenHeight is 0, which makes bottom equal to -location[1].
        if (display == null) {
            screenHeight = 0;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics reports the full display height, whereas getScreenHeight reads the
            // resources' display metrics instead.
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        int bottom = screenHeight - location[1];
        int yOff = bottom + AppUtils.dpToPx(5.0F);
        // The tip is shown only when its context is non-null and, if that context is an Activity,
        // the Activity is neither finishing nor destroyed.
        if (guideTip.context != null && !(guideTip.context instanceof Activity && (((Activity) guideTip.context).isFinishing() || ((Activity) guideTip.context).isDestroyed()))) {
            if (!(guideTip.context instanceof Activity) || !((Activity) guideTip.context).isFinishing()) {
                guideTip.showAtLocation(homeTab, Gravity.BOTTOM | Gravity.START, xOff, yOff);
            }
        }

        // The dismiss is scheduled whether or not the tip was shown.
        homeTab.postDelayed(guideTip::dismiss, 5000L);
    }

    /**
     * Returns the private "sp_video_tab_guide" preferences, looked up through AppContext.get().
     */
    public static SharedPreferences getVideoTabGuidePrefs() {
        return AppContext.get().getSharedPreferences("sp_video_tab_guide", Context.MODE_PRIVATE);
    }

    /**
     * Copies nine fields of resource into event: resource id, title, type, category, author id and
     * name, publish id, bucket, and the duration under "filetime". resource must be non-null,
     * since each getter is called directly.
     */
    public static void fillResourceEvent(AnalyticsEvent event, PostResource resource) {
        event.put("resource_id", resource.getResourceId());
        event.put("title", resource.getTitle());
        event.put("resourcetype", resource.getResourceType());
        event.put("category", resource.getCategory());
        event.put("author_id", resource.getAuthorId());
        event.put("author_name", resource.getAuthorName());
        event.put("publishid", resource.getPublishId());
        event.put("filetime", resource.getDuration());
        event.put("resource_bucket", resource.getResourceBucket());
    }

    /**
     * Writes the same keys from the same getters as fillResourceEvent; reportHomeTopicClick is the
     * caller that goes through this method.
     */
    public static void fillHomeResourceEvent(AnalyticsEvent event, PostResource resource) {
        event.put("resource_id", resource.getResourceId());
        event.put("title", resource.getTitle());
        event.put("resourcetype", resource.getResourceType());
        event.put("category", resource.getCategory());
        event.put("author_id", resource.getAuthorId());
        event.put("author_name", resource.getAuthorName());
        event.put("publishid", resource.getPublishId());
        event.put("filetime", resource.getDuration());
        event.put("resource_bucket", resource.getResourceBucket());
    }

    public static SharedPreferences getPermanentNotificationPrefs() {
        // Depends on StatusApplication.appContext being set, unlike the other helpers here, which go
        // through AppContext.get().
        return StatusApplication.appContext.getSharedPreferences("permanent_notification", Context.MODE_PRIVATE);
    }

    /**
     * Builds the path of the JSON file inside getPermanentNotificationDir. That call creates the
     * directory, but the file itself is not created here.
     */
    public static String getPermanentNotificationJsonPath() {
        return getPermanentNotificationDir() + File.separator + "permanent_notification.json";
    }

    /**
     * Decodes the cached image for imgUrl. It returns null for an empty URL, for a file that
     * getPermanentImageFile2 does not find, or when BitmapFactory.decodeFile cannot decode the
     * file.
     */
    public static Bitmap loadPermanentBitmap(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl))
            return null;
        File imageFile = getPermanentImageFile2(imgUrl);
        if (imageFile == null)
            return null;
        return BitmapFactory.decodeFile(imageFile.getPath());
    }

    /**
     * Height in pixels from the resources' display metrics, which is a different source from the
     * real-metrics height that showBottomTip computes.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Maps templateId to a ComposedMedia. Nine ids hand off to a buildSlideshow method, two are
     * built through JsonSample from a JSON description file, and five assemble their layers
     * inline; an unknown id returns null. A null imageList selects the default images under the
     * template's directory. Otherwise the list supplies photo paths through getShowPath.
     */
    public static ComposedMedia buildComposedMedia(String templateId, ArrayList<PhotoInfo> imageList, int video_mode) {
        switch (templateId) {
            case "1000":
                return SceneI.buildSlideshow(templateId, imageList);
            case "1001": {
                // Each inline template builds a 544x960 canvas with its own time layout and then
                // adds layers with addSubMediaObject in a fixed order. This one adds photo, asset
                // video, mask video and music.
                String tag = SceneG.TAG;
                ComposedMedia media = LogUtil.newComposedMedia(544, 960);
                XMTimeLayout mediaTimeLayout = new XMTimeLayout();
                mediaTimeLayout.startTime = 0;
                mediaTimeLayout.fileStartTime = 0;
                mediaTimeLayout.duration = 30000;
                mediaTimeLayout.contentLoop = false;
                mediaTimeLayout.timeScale = 1.0F;
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                media.setTimeLayout(mediaTimeLayout);
                String photoPath = "";
                // Photo path rule, repeated in every inline case: a null list gives the template's
                // "/1.jpg". A non-null list must hold at least one entry, because get(0) on an
                // empty list throws IndexOutOfBoundsException. A null first entry leaves the path
                // as "".
                if (imageList == null) {
                    photoPath = SceneG.BASE_DIR + templateId + "/1.jpg";
                } else if (imageList.get(0) != null) {
                    photoPath = imageList.get(0).getShowPath();
                }
                MediaObject imageObject = new XMImageObject(photoPath);
                XMLayout imageLayout = new XMLayout();
                imageLayout.width = 544;
                imageLayout.height = 438;
                // The 544x438 photo centred at (272, 219) spans y 0 to 438, covering the full
                // width of the top part of the canvas.
                imageLayout.centerPoint = new Point(272, 219);
                imageLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                imageLayout.alpha = 0.7F;
                imageLayout.rotationY = 0.0F;
                // LogUtil.applyLayout returns the XMTimeLayout that the following lines fill in
                // and then set back on the object.
                XMTimeLayout imageTimeLayout = LogUtil.applyLayout(imageObject, imageLayout);
                imageTimeLayout.startTime = 0;
                imageTimeLayout.fileStartTime = 0;
                imageTimeLayout.duration = 30000;
                imageTimeLayout.contentLoop = false;
                imageTimeLayout.timeScale = 1.0F;
                imageObject.setTimeLayout(imageTimeLayout);
                media.addSubMediaObject(imageObject);
                String assetPath = templateId + "/asset0.mp4";
                MediaObject assetObject = new XMVideoObject(SceneG.BASE_DIR + assetPath);
                XMLayout assetLayout = new XMLayout();
                // The asset video covers the whole canvas, since (272, 480) is the centre of
                // 544x960.
                assetLayout.centerPoint = new Point(272, 480);
                assetLayout.width = 544;
                assetLayout.height = 960;
                assetLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                assetLayout.alpha = 0.7F;
                assetLayout.rotationY = 0.0F;
                XMTimeLayout assetTimeLayout = LogUtil.applyLayout(assetObject, assetLayout);
                assetTimeLayout.startTime = 0;
                assetTimeLayout.fileStartTime = 0;
                assetTimeLayout.duration = 30000;
                assetTimeLayout.contentLoop = false;
                assetTimeLayout.timeScale = 1.0F;
                assetObject.setTimeLayout(assetTimeLayout);
                // The asset video gets an XMDresser with source blend value 8 and destination
                // blend value 2.
                XMDresser dresser = new XMDresser();
                dresser.mSrcBlendFunc = 8;
                dresser.mDstBlendFunc = 2;
                assetObject.setDresser(dresser);
                media.addSubMediaObject(assetObject);
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                new Point(272, 480);
                // The mask and music layers get only start, file start and duration here; their
                // other time-layout fields are left as XMTimeLayout sets them.
                XMTimeLayout maskTimeLayout = new XMTimeLayout();
                maskTimeLayout.startTime = 0;
                maskTimeLayout.fileStartTime = 0;
                maskTimeLayout.duration = 30000;
                String maskPath = templateId + "/maskVideo.webm";
                MediaObject maskObject = new XMVideoObject(SceneG.BASE_DIR + maskPath);
                maskObject.setTimeLayout(maskTimeLayout);
                media.addSubMediaObject(maskObject);
                String musicPath = templateId + "/music.m4a";
                MediaObject audioObject = new XMAudioObject(SceneG.BASE_DIR + musicPath);
                XMTimeLayout audioTimeLayout = new XMTimeLayout();
                audioTimeLayout.startTime = 0;
                audioTimeLayout.fileStartTime = 0;
                // All four time layouts in this template use 30000, so photo, asset, mask and
                // music each span the canvas duration.
                audioTimeLayout.duration = 30000;
                audioTimeLayout.timeScale = 1.0F;
                audioObject.setTimeLayout(audioTimeLayout);
                audioObject.setVolume(1.0F);
                media.addSubMediaObject(audioObject);
                return media;
            }
            case "1002":
                return SceneK.buildSlideshow(templateId, imageList);
            case "1003":
                String baseDir6 = PathConfig.getBaseDir() + templateId;
                String filePath6 = baseDir6 + "/hand.json";
                // Hand-dance template, built from PathConfig.getBaseDir() plus the id and
                // described by hand.json. With no list, the five images 1.jpg to 5.jpg are used.
                // Otherwise the list must hold at least five entries, which are read by index 0 to
                // 4.
                if (imageList == null) {
                    return JsonSample.getHandDanceEffect(baseDir6 + "/music.m4a",
                                                         baseDir6 + "/hand.mp4",
                                                         baseDir6 + "/1.jpg",
                                                         baseDir6 + "/2.jpg",
                                                         baseDir6 + "/3.jpg",
                                                         baseDir6 + "/4.jpg",
                                                         baseDir6 + "/5.jpg",
                                                         filePath6);
                } else {
                    return JsonSample.getHandDanceEffect(baseDir6 + "/music.m4a",
                                                         baseDir6 + "/hand.mp4",
                                                         imageList.get(0).getShowPath(), imageList.get(1).getShowPath(),
                                                         imageList.get(2).getShowPath(), imageList.get(3).getShowPath(), imageList.get(4).getShowPath(),
                                                         filePath6);
                }
            case "1004":
                return SlideshowTemplate.buildSlideshow(templateId, imageList);
            case "1005":
                return SceneB.buildSlideshow(templateId, imageList);
            case "1006": {
                String tag = SceneM.TAG;
                ComposedMedia media = LogUtil.newComposedMedia(544, 960);
                XMTimeLayout mediaTimeLayout = new XMTimeLayout();
                mediaTimeLayout.startTime = 0;
                mediaTimeLayout.fileStartTime = 0;
                mediaTimeLayout.duration = 30000;
                mediaTimeLayout.contentLoop = false;
                mediaTimeLayout.timeScale = 1.0F;
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                media.setTimeLayout(mediaTimeLayout);
                // This template has no asset video: the layers are photo, mask and music.
                String photoPath = "";
                if (imageList == null) {
                    photoPath = SceneM.BASE_DIR + templateId + "/1.jpg";
                } else if (imageList.get(0) != null) {
                    photoPath = imageList.get(0).getShowPath();
                }
                MediaObject imageObject = new XMImageObject(photoPath);
                XMLayout imageLayout = new XMLayout();
                // The 500x500 photo centred at (232, 460) spans x -18 to 482 and y 210 to 710.
                imageLayout.centerPoint = new Point(232, 460);
                imageLayout.width = 500;
                imageLayout.height = 500;
                imageLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                imageLayout.alpha = 0.7F;
                imageLayout.rotationY = 0.0F;
                XMTimeLayout imageTimeLayout = LogUtil.applyLayout(imageObject, imageLayout);
                imageTimeLayout.startTime = 0;
                imageTimeLayout.fileStartTime = 0;
                imageTimeLayout.duration = 30000;
                imageTimeLayout.contentLoop = false;
                imageTimeLayout.timeScale = 1.0F;
                imageObject.setTimeLayout(imageTimeLayout);
                media.addSubMediaObject(imageObject);
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                new Point(272, 480);
                XMTimeLayout maskTimeLayout = new XMTimeLayout();
                maskTimeLayout.startTime = 0;
                maskTimeLayout.fileStartTime = 0;
                maskTimeLayout.duration = 30000;
                String maskPath = templateId + "/maskVideo.webm";
                MediaObject maskObject = new XMVideoObject(SceneM.BASE_DIR + maskPath);
                maskObject.setTimeLayout(maskTimeLayout);
                media.addSubMediaObject(maskObject);
                String musicPath = templateId + "/music.m4a";
                MediaObject audioObject = new XMAudioObject(SceneM.BASE_DIR + musicPath);
                XMTimeLayout audioTimeLayout = new XMTimeLayout();
                audioTimeLayout.startTime = 0;
                audioTimeLayout.fileStartTime = 0;
                // The music layout here uses 12000, while the canvas, photo and mask use 30000.
                audioTimeLayout.duration = 12000;
                audioTimeLayout.timeScale = 1.0F;
                audioObject.setTimeLayout(audioTimeLayout);
                audioObject.setVolume(1.0F);
                media.addSubMediaObject(audioObject);
                return media;
            }
            case "1007":
                return SceneA.buildSlideshow(templateId, imageList);
            case "1008":
                return SceneE.buildSlideshow(templateId, imageList);
            case "1009":
                // Glassball template, described by glassball.json. Its arguments are five images,
                // then two empty strings, then the mask video and the music, and both branches
                // pass the empty strings as given. A non-null list must hold at least five
                // entries.
                String baseDir8 = PathConfig.getBaseDir() + templateId;
                String filePath8 = baseDir8 + "/glassball.json";
                if (imageList == null) {
                    return JsonSample.getGlassballEffect(baseDir8 + "/1.jpg",
                                                         baseDir8 + "/2.jpg",
                                                         baseDir8 + "/3.jpg",
                                                         baseDir8 + "/4.jpg",
                                                         baseDir8 + "/5.jpg",
                                                         "",
                                                         "",
                                                         baseDir8 + "/maskVideo.webm",
                                                         baseDir8 + "/music.m4a",
                                                         filePath8);
                } else {
                    return JsonSample.getGlassballEffect(imageList.get(0).getShowPath(),
                                                         imageList.get(1).getShowPath(),
                                                         imageList.get(2).getShowPath(),
                                                         imageList.get(3).getShowPath(),
                                                         imageList.get(4).getShowPath(),
                                                          "",
                                                          "", baseDir8 + "/maskVideo.webm",
                                                          baseDir8 + "/music.m4a", filePath8);
                }
            case "1010": {
                String tag = SceneD.TAG;
                ComposedMedia media = LogUtil.newComposedMedia(544, 960);
                XMTimeLayout mediaTimeLayout = new XMTimeLayout();
                mediaTimeLayout.startTime = 0;
                mediaTimeLayout.fileStartTime = 0;
                // This canvas runs for 17000, as do the mask and music layouts below.
                mediaTimeLayout.duration = 17000;
                mediaTimeLayout.contentLoop = false;
                mediaTimeLayout.timeScale = 1.0F;
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                media.setTimeLayout(mediaTimeLayout);
                String photoPath = "";
                if (imageList == null) {
                    photoPath = SceneD.BASE_DIR + templateId + "/1.jpg";
                } else if (imageList.get(0) != null) {
                    photoPath = imageList.get(0).getShowPath();
                }
                MediaObject imageObject = new XMImageObject(photoPath);
                XMLayout imageLayout = new XMLayout();
                // The photo starts at 816x1014, which is 1.5 times the 544x676 size in the
                // animator's target layout. Both layouts keep the centre (272, 338), and the
                // target sets alpha to 1.0 from the starting 0.7.
                imageLayout.width = 816;
                imageLayout.height = 1014;
                imageLayout.centerPoint = new Point(272, 338);
                imageLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                imageLayout.alpha = 0.7F;
                imageLayout.rotationY = 0.0F;
                XMTimeLayout imageTimeLayout = LogUtil.applyLayout(imageObject, imageLayout);
                // The photo enters at 12000 and lasts 5000, so it ends at 17000, the canvas end.
                // Its animation item covers the range 0 to 5000.
                imageTimeLayout.startTime = 12000;
                imageTimeLayout.fileStartTime = 0;
                imageTimeLayout.duration = 5000;
                imageTimeLayout.contentLoop = false;
                imageTimeLayout.timeScale = 1.0F;
                imageObject.setTimeLayout(imageTimeLayout);
                XMAnimator animator = new XMAnimator();
                XMLayout animationLayout = new XMLayout();
                animationLayout.copyFrom(imageLayout);
                animationLayout.centerPoint = new Point(272, 338);
                animationLayout.width = 544;
                animationLayout.height = 676;
                animationLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                animationLayout.alpha = 1.0F;
                animationLayout.scale = 1.0F;
                animator.addAnimationWithRange(new XMAnimator.AnimationItem(0.0F, 5000.0F, 0, animationLayout));
                imageObject.setAnimator(animator);
                media.addSubMediaObject(imageObject);
                // Unlike the other inline templates, this mask gets an explicit full-canvas
                // layout, 544x960 centred at (272, 480), through setLayout.
                XMLayout maskLayout = new XMLayout();
                maskLayout.centerPoint = new Point(272, 480);
                maskLayout.alpha = 1.0F;
                maskLayout.width = 544;
                maskLayout.height = 960;
                maskLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                maskLayout.alpha = 1.0F;
                XMTimeLayout maskTimeLayout = new XMTimeLayout();
                maskTimeLayout.startTime = 0;
                maskTimeLayout.fileStartTime = 0;
                maskTimeLayout.duration = 17000;
                String maskPath = templateId + "/maskVideo.webm";
                MediaObject maskObject = new XMVideoObject(SceneD.BASE_DIR + maskPath);
                maskObject.setTimeLayout(maskTimeLayout);
                maskObject.setLayout(maskLayout);
                media.addSubMediaObject(maskObject);
                String musicPath = templateId + "/music.m4a";
                MediaObject audioObject = new XMAudioObject(SceneD.BASE_DIR + musicPath);
                XMTimeLayout audioTimeLayout = new XMTimeLayout();
                audioTimeLayout.startTime = 0;
                audioTimeLayout.fileStartTime = 0;
                audioTimeLayout.duration = 17000;
                audioTimeLayout.timeScale = 1.0F;
                audioObject.setTimeLayout(audioTimeLayout);
                audioObject.setVolume(1.0F);
                media.addSubMediaObject(audioObject);
                return media;
            }
            case "1011": {
                String tag = SceneL.TAG;
                ComposedMedia media = LogUtil.newComposedMedia(544, 960);
                XMTimeLayout mediaTimeLayout = new XMTimeLayout();
                mediaTimeLayout.startTime = 0;
                mediaTimeLayout.fileStartTime = 0;
                // The canvas and the mask run for 11000, and the music layout uses 12000.
                mediaTimeLayout.duration = 11000;
                mediaTimeLayout.contentLoop = false;
                mediaTimeLayout.timeScale = 1.0F;
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                media.setTimeLayout(mediaTimeLayout);
                String photoPath = "";
                if (imageList == null) {
                    photoPath = SceneL.BASE_DIR + templateId + "/1.jpg";
                } else if (imageList.get(0) != null) {
                    photoPath = imageList.get(0).getShowPath();
                }
                MediaObject imageObject = new XMImageObject(photoPath);
                XMLayout imageLayout = new XMLayout();
                // The 360x360 photo centred at (272, 300) spans x 92 to 452 and y 120 to 480. It
                // is drawn at alpha 1.0 and enters at 6000.
                imageLayout.centerPoint = new Point(272, 300);
                imageLayout.width = 360;
                imageLayout.height = 360;
                imageLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                imageLayout.alpha = 1.0F;
                imageLayout.rotationY = 0.0F;
                XMTimeLayout imageTimeLayout = LogUtil.applyLayout(imageObject, imageLayout);
                imageTimeLayout.startTime = 6000;
                imageTimeLayout.fileStartTime = 0;
                imageTimeLayout.duration = 11000;
                imageTimeLayout.contentLoop = false;
                imageTimeLayout.timeScale = 1.0F;
                imageObject.setTimeLayout(imageTimeLayout);
                media.addSubMediaObject(imageObject);
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                new Point(272, 480);
                XMTimeLayout maskTimeLayout = new XMTimeLayout();
                maskTimeLayout.startTime = 0;
                maskTimeLayout.fileStartTime = 0;
                maskTimeLayout.duration = 11000;
                String maskPath = templateId + "/maskVideo.webm";
                MediaObject maskObject = new XMVideoObject(SceneL.BASE_DIR + maskPath);
                maskObject.setTimeLayout(maskTimeLayout);
                media.addSubMediaObject(maskObject);
                String musicPath = templateId + "/music.m4a";
                MediaObject audioObject = new XMAudioObject(SceneL.BASE_DIR + musicPath);
                XMTimeLayout audioTimeLayout = new XMTimeLayout();
                audioTimeLayout.startTime = 0;
                audioTimeLayout.fileStartTime = 0;
                audioTimeLayout.duration = 12000;
                audioTimeLayout.timeScale = 1.0F;
                audioObject.setTimeLayout(audioTimeLayout);
                audioObject.setVolume(1.0F);
                media.addSubMediaObject(audioObject);
                return media;
            }
            case "1012":
                return SceneF.buildSlideshow(templateId, imageList);
            case "1013": {
                String tag = SceneJ.TAG;
                ComposedMedia media = LogUtil.newComposedMedia(544, 960);
                XMTimeLayout mediaTimeLayout = new XMTimeLayout();
                mediaTimeLayout.startTime = 0;
                mediaTimeLayout.fileStartTime = 0;
                // The canvas, photo and mask use 12000, and the music layout below uses 17000.
                mediaTimeLayout.duration = 12000;
                mediaTimeLayout.contentLoop = false;
                mediaTimeLayout.timeScale = 1.0F;
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                media.setTimeLayout(mediaTimeLayout);
                String photoPath = "";
                if (imageList == null) {
                    photoPath = SceneJ.BASE_DIR + templateId + "/1.jpg";
                } else if (imageList.get(0) != null) {
                    photoPath = imageList.get(0).getShowPath();
                }
                MediaObject imageObject = new XMImageObject(photoPath);
                XMLayout imageLayout = new XMLayout();
                imageLayout.centerPoint = new Point(272, 480);
                imageLayout.width = 544;
                imageLayout.height = 960;
                imageLayout.backgroundColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
                imageLayout.alpha = 0.7F;
                imageLayout.rotationY = 0.0F;
                XMTimeLayout imageTimeLayout = LogUtil.applyLayout(imageObject, imageLayout);
                imageTimeLayout.startTime = 0;
                imageTimeLayout.fileStartTime = 0;
                imageTimeLayout.duration = 12000;
                imageTimeLayout.contentLoop = false;
                imageTimeLayout.timeScale = 1.0F;
                imageObject.setTimeLayout(imageTimeLayout);
                // The full-canvas photo gets an XMPerformer carrying a single Soul effect, whose
                // range is set to (9000, 600).
                XMEffect effect = new XMEffect(XMEffectId.XMEffectId_Soul);
                effect.setRange(9000, 600);
                XMPerformer performer = new XMPerformer();
                performer.addEffect(effect);
                imageObject.setPerformer(performer);
                media.addSubMediaObject(imageObject);
                XMLayout.XMFlipType.XMFLIP_TYPE_NODEFINE.value();
                new Point(272, 480);
                XMTimeLayout maskTimeLayout = new XMTimeLayout();
                maskTimeLayout.startTime = 0;
                maskTimeLayout.fileStartTime = 0;
                maskTimeLayout.duration = 12000;
                String maskPath = templateId + "/maskVideo.webm";
                MediaObject maskObject = new XMVideoObject(SceneJ.BASE_DIR + maskPath);
                maskObject.setTimeLayout(maskTimeLayout);
                media.addSubMediaObject(maskObject);
                String musicPath = templateId + "/music.m4a";
                MediaObject audioObject = new XMAudioObject(SceneJ.BASE_DIR + musicPath);
                XMTimeLayout audioTimeLayout = new XMTimeLayout();
                audioTimeLayout.startTime = 0;
                audioTimeLayout.fileStartTime = 0;
                audioTimeLayout.duration = 17000;
                audioTimeLayout.timeScale = 1.0F;
                audioObject.setTimeLayout(audioTimeLayout);
                audioObject.setVolume(1.0F);
                media.addSubMediaObject(audioObject);
                return media;
            }
            case "1014":
                return SceneH.buildSlideshow(templateId, imageList);
            case "1015":
                return SceneN.buildSlideshow(templateId, imageList);
            // Ids outside the sixteen cases reach this branch, and the method returns null for
            // them.
            default:
                break;
        }
        return null;
    }
}
