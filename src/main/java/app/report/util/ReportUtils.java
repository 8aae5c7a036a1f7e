/*
 * Gathers static helpers used by the reporting, task and download code: building and sending
 * analytics events, resolving a device id, reading remote config with a fallback, and editing URL
 * strings. Events are made by newReport, filled with put calls and handed to sendReport, which
 * records and then dispatches them through the shared AnalyticsManager, flushing first when that
 * manager is not enabled. The class holds three pieces of shared mutable state: the lazily created
 * TaskManagerImpl, a channel name, and the last share id set by markShare. The URL helpers work on
 * plain strings and treat null or empty input as a no-op.
 */
package app.report.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.api.service.AdService;
import ads.api.service.DefaultAdService;
import ads.impl.registry.ServiceRegistry;
import analytics.BuildEnv;
import app.analytics.AnalyticsEvent;
import analytics.event.AnalyticsLock;
import analytics.event.AnalyticsManager;
import app.codec.UrlCodec;
import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;
import app.common.base.data.storage.CoinStorage;
import app.core.base.account.service.impl.LoginService;
import app.share.ads.ShareSettings;
import analytics.AppUtils;
import com.cyvolio.analytics.config.DeviceConfig;
import app.config.ConfigManager;
import config.Configs;
import download.DownloadListener;
import download.FileInfo;
import download.model.DownloadInfo;
import download.model.ShareMessage;
import download.model.TaskCallback;
import download.model.TaskInfo;
import download.task.DownloadCallback;
import download.task.DownloadTask;
import common.log.LogUtil;
import task.TaskManager;
import task.core.config.ConfigProvider;
import task.core.config.DefaultConfig;
import com.android.volley.Request;
import task.core.service.TaskService;
import task.impl.TaskManagerImpl;
import base.lib.app.common.toast.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public abstract class ReportUtils {
    /**
     * Created on the first call to getTaskManager and reused afterwards; because the field is
     * public, a value assigned from outside is what later calls return.
     */
    public static TaskManagerImpl instance;
    public static String channelName;

    /**
     * Prefers the id from DeviceConfig and caches it in CoinStorage preferences under
     * "HUBBLE_DEVICE_ID"; when that id is empty or the all-zero string, the cached value is
     * returned instead, and if nothing was ever cached the unusable id itself comes back.
     */
    public static String getDeviceId(Context context) {
        String gaidStr = DeviceConfig.getId();
        boolean gaidStr2 = false;
        if (!TextUtils.isEmpty(gaidStr) && !"00000000000000000000000000000000".equals(gaidStr)) {
            gaidStr2 = true;
        }
        SharedPreferences prefs = CoinStorage.getInstance(context).prefs;
        String str;
        if (gaidStr2) {
            str = gaidStr;
            // Overwrites the cache on every call that has a usable id, so a changed id replaces
            // the stored one.
            LogUtil.putString(prefs, "HUBBLE_DEVICE_ID", str);
        } else {
            str = prefs.getString("HUBBLE_DEVICE_ID", gaidStr);
        }
        String gaidStr3 = "";
        try {
            // The result is unused; the override value always stays empty.
            "alpha".equals(BuildEnv.env);
        } catch (Throwable e) {
        }
        return TextUtils.isEmpty(gaidStr3) ?  str : gaidStr3;
    }

    /**
     * The attribute goes both into the event's label and into the "attribute1" field, where null
     * is stored as an empty string; for example newReport("vclip_share", null) has a null label
     * and attribute1 "".
     */
    public static AnalyticsEvent newReport(@NonNull String event, @Nullable String attr) {
        AnalyticsEvent Report = new AnalyticsEvent(event);
        Report.label = attr;
        Report.put("attribute1", attr == null ? "" : attr);
        return Report;
    }

    public static AdService getAdService() {
        // Falls back to DefaultAdService.INSTANCE when no AdService is registered, so callers
        // never get null from here.
        AdService adService = (AdService) ServiceRegistry.instance.get(AdService.class);
        return adService != null ? adService : DefaultAdService.INSTANCE;
    }

    /**
     * Treats null, "" and the words "null" and "undefined" in any letter case as missing values.
     */
    public static boolean isInvalidValue(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str) || "undefined".equalsIgnoreCase(str);
    }

    public static TaskManager getTaskManager() {
        if (instance==null) {
            instance= new TaskManagerImpl();
        }
        return instance;
    }

    @Deprecated
    public static String appendParams(String url, Map<String, Object> params) {
        // Null or empty params return the URL unchanged, even when the URL itself is null.
        if (params == null || params.isEmpty()) {
            return url;
        }
        String paramStr;
        Collection<Map.Entry<String, Object>> entrySet = params.entrySet();
        if (entrySet == null || entrySet.isEmpty()) {
            paramStr="";
        } else {
            StringBuilder builder = new StringBuilder();
            boolean isFirst = true;
            // Entries are joined with "&" in the map's iteration order; a null value is written as
            // an empty string rather than skipped.
            for (Map.Entry<String, Object> en : entrySet) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append("&");
                }
                Object value = en.getValue();
                String valueStr = value == null ? "" : String.valueOf(value);
                LogUtil.appendKeyValue(builder, en.getKey(), "=", valueStr);
            }
            paramStr=builder.toString();
        }
        return appendQuery(url, paramStr);
    }

    /**
     * Splices a query string into a URL ahead of any fragment, choosing the separator from what
     * the URL already holds. An empty str returns url unchanged, including null; otherwise a null
     * url is treated as "".
     */
    public static String appendQuery(String url, String str) {
        if (TextUtils.isEmpty(str)) {
            return url;
        }
        String url2 = url == null ? "" : url;

        String to = "";
        // 35 is '#'; the fragment from that character onward is kept aside in to and passed after
        // the query.
        int index35 = url2.indexOf(35);
        if (index35 != -1) {
            to = url2.substring(index35);
            if (index35 == 0) {
                url2 = "";
            } else {
                url2 = url2.substring(0, index35);
            }
        }
        // Example: "a.com/p" takes "?", "a.com/p?x=1" takes "&", and "a.com/p?" or "a.com/p?x=1&"
        // take no separator since one is already there.
        String prefix = "?";
        if (url2.contains("?")) {
            if (url2.endsWith("?") || url2.endsWith("&")) {
                prefix = "";
            } else {
                prefix = "&";
            }
        }
        // Drops the separator when str already starts with it, so "&y=2" added to "a.com/p?x=1"
        // does not get a second "&".
        if (!TextUtils.isEmpty(prefix) && str.startsWith(prefix)) {
            prefix = "";
        }
        return LogUtil.join(url2, prefix, str, to);
    }

    @NonNull
    public static DefaultConfig getDefaultConfig() {
        return ConfigProvider.defaultConfig;
    }

    @Nullable
    public static String getConfigValue(String key, String fallback) {
        AppContext.getContext();
        return readConfigValue(key, fallback);
    }

    /**
     * Reloads the config manager on each call, then takes the key from its JSON; a missing key, an
     * empty value or absent JSON defers to Configs.fallback with the given fallback.
     */
    public static String readConfigValue(String key, String fallback) {
        ConfigManager configManager = Configs.manager;
        configManager.load();
        JSONObject json = configManager.json;
        String result = null;
        if (json != null) {
            result = json.optString(key, null);
        }
        return TextUtils.isEmpty(result) ? Configs.fallback.getValue(key, fallback) : result;
    }

    /**
     * Returns "" for empty input or when parsing throws, otherwise whatever Uri.getHost gives,
     * which is null for a string without a host such as a relative path.
     */
    @Nullable
    public static String getHost2(String url) {
        String str = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                str = Uri.parse(url).getHost();
            } catch (Throwable th) {
            }
        }
        return str;
    }

    /**
     * The codes follow Volley's Request.Method numbering, 0 for GET through 4 for HEAD; any other
     * code, such as PATCH, gives "".
     */
    public static String getMethodName(int method) {
        switch (method) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            case 4:
                return "HEAD";
            default:
                return "";
        }
    }

    public static void reportEvent(AnalyticsEvent Report) {
        sendReport(Report);
    }

    /**
     * Records the event and then dispatches it through AnalyticsManager.instance; when
     * isReleaseBuild is true, pending events are flushed before each of the two steps, otherwise
     * no flush happens here.
     */
    public static void sendReport(AnalyticsEvent report) {
        AnalyticsManager manager;
        if (isReleaseBuild()) {
            flushPending();
        }
        manager = AnalyticsManager.instance;
        manager.record(report);
        if (isReleaseBuild()) {
            flushPending();
        }
        manager = AnalyticsManager.instance;
        manager.dispatch(report);
    }

    public static void flushPending() {
        // Locks on AnalyticsLock.class and checks the build state again inside the lock, so
        // concurrent callers flush one at a time.
        synchronized (AnalyticsLock.class) {
            boolean isRelease = ReportUtils.isReleaseBuild();
            if (isRelease) {
                AnalyticsManager instance = AnalyticsManager.instance;
                instance.flush();
            }
        }
    }

    /**
     * True whenever the shared AnalyticsManager is not enabled; sendReport and flushPending use it
     * to decide whether to flush.
     */
    public static boolean isReleaseBuild() {
        return !AnalyticsManager.instance.enabled;
    }

    public static void logResponseTime(String url, long startElapsedTimeMs) {
        String threadH;
        // Uses the monotonic elapsedRealtime clock, so startElapsedTimeMs must also come from
        // SystemClock.elapsedRealtime; a negative difference skips building the message.
        long time = SystemClock.elapsedRealtime() - startElapsedTimeMs;
        threadH = AppUtils.isMainThread() ? "In main thread " : "";
        if (time >= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(threadH);
            sb.append("deliverResponse costTime:");
            sb.append(time);
            sb.append("ms, url = ");
            sb.append(url);
        }
    }

    /**
     * Trims, then cuts at whichever of '?' (63) or '#' (35) comes first. Example: " a.com/p#y?x "
     * trims to "a.com/p#y?x", qLoc is 9 and jLoc 7, so the cut at 7 gives "a.com/p"; a marker at
     * index 0 gives "".
     */
    public static String removeQueryAndFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        int qLoc = url.indexOf(63);
        int jLoc = url.indexOf(35);
        if (qLoc != -1 || jLoc != -1) {
            if (qLoc == -1) {
                qLoc = jLoc;
            } else if (jLoc != -1) {
                qLoc = Math.min(qLoc, jLoc);
            }
            url = qLoc > 0 ? url.substring(0, qLoc) : "";
        }
        return url;
    }

    /**
     * Points at the installed APK through ApplicationInfo.sourceDir; a null ApplicationInfo or any
     * error gives null.
     */
    public static File getApkFile() {
        File apkFile = null;
        try {
            ApplicationInfo appInfo = AppContext.getContext().getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            return new File(appInfo.sourceDir);
        } catch (Throwable th) {
            th.printStackTrace();
            return apkFile;
        }
    }

    public static boolean isSameUrl(@Nullable String url, @Nullable String other) {
        if (url != null && other != null) {
            return appendRootSlash(url).equals(appendRootSlash(other));
        }
        return url == null && other == null;
    }

    /**
     * Sends a vclip_report/report_click event carrying the clicked resource, the click id and its
     * source; category and reason are stored as numbers.
     */
    public static void reportReportClick(String resourceId, String resourceType, int category, int reason, String clickId, String from) {
        AnalyticsEvent Report = newReport("vclip_report", "report_click");
        Report.put("from", from);
        Report.put("resource_id", resourceId);
        Report.put("resourcetype", resourceType);
        Report.put("category", category);
        Report.put("reason", reason);
        Report.put("clickid", clickId);
        sendReport(Report);
    }

    /**
     * Null or empty input is returned as is; an unsupported-encoding failure yields null.
     */
    public static String urlEncode(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                str = UrlCodec.instance.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                str = null;
            }
        }
        return str;
    }

    public static AnalyticsEvent createPushReport(String tag) {
        return newReport("vclip_push", tag);
    }

    /**
     * A null info sends nothing; only the from field is attached, unlike the share-result and
     * share-to events, which use fillShareFields.
     */
    public static void reportShareClick(FileInfo info) {
        if (info != null) {
            AnalyticsEvent Report = newReport("vclip_share", "share_click");
            Report.put("from", info.from);
            sendReport(Report);
        }
    }

    /**
     * Parameters land in fields that differ from their names: publishName becomes resourceId,
     * appName becomes resourceType, the int resourceType becomes category, key is added to tags,
     * from goes to extra and mark to from. The attached FileInfo repeats from, publishId,
     * resourceId and resourceType.
     */
    public static ShareMessage createFileInfo(String publishid, String publishName, String appName, int resourceType, String key, String from, String mark) {
        ShareMessage message = new ShareMessage();
        message.tags.add(key);
        message.extra = from;
        message.from = mark;
        message.publishId = publishid;
        message.resourceId = publishName;
        message.resourceType = appName;
        message.category = resourceType;
        FileInfo fileInfo = new FileInfo();
        fileInfo.from = mark;
        fileInfo.publishId = publishid;
        fileInfo.resourceId = publishName;
        fileInfo.resourceType = appName;
        message.fileInfo = fileInfo;
        return message;
    }

    public static void reportShareResult(FileInfo info, String shareTo, String errorMessage) {
        AnalyticsEvent Report = newReport("vclip_share", "share_result");
        fillShareFields(Report, info);
        Report.put("sharetype", shareTo);
        Report.put("result", errorMessage);
        sendReport(Report);
    }

    public static void reportShareTo(FileInfo info, String shareTo) {
        AnalyticsEvent Report = newReport("vclip_share", "share_to");
        fillShareFields(Report, info);
        Report.put("sharetype", shareTo);
        sendReport(Report);
    }

    /**
     * Null info leaves the event untouched; filesize is added only when nonzero, and versioncode
     * only for the resource type "appfile".
     */
    public static void fillShareFields(AnalyticsEvent report, FileInfo info) {
        if (info != null) {
            report.put("from", info.from);
            report.put("publishid", info.publishId);
            report.put("resource_id", info.resourceId);
            report.put("resource_type", info.resourceType);
            report.put("filename", info.fileName);
            long fileSize = info.fileSize;
            if (fileSize != 0) {
                report.put("filesize", fileSize);
            }
            if (TextUtils.equals(info.resourceType, "appfile")) {
                report.put("versioncode", info.versionCode);
            }
        }
    }

    public static String appendRootSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String str;
        if (url.startsWith("https://")) {
            int index = url.indexOf('/', 8);
            if (index == -1) {
                str = "/";
                url = LogUtil.concat(url, str);
            }
        } else if (url.startsWith("http://")) {
            int index = url.indexOf('/', 7);
            if (index == -1) {
                str = "/";
                url = LogUtil.concat(url, str);
            }
        }
        return url;
    }

    /**
     * Calls init on the shared manager before every getService, so the service is only requested
     * after initialisation.
     */
    public static TaskService getTaskService() {
        TaskManagerImpl manager = (TaskManagerImpl) getTaskManager();
        manager.init();
        return manager.getService();
    }

    public static void submitTask(@NonNull Request<?> task) {
        getTaskService().submit(task);
    }

    /**
     * The task starts disabled, takes its type from the callback when one is given, keeps its
     * default name unless classname is non-empty, and carries a FileInfo of resource type "url"
     * whose from is the URL.
     */
    public static TaskInfo createTaskInfo(String key, String title, String url, String classname, @Nullable TaskCallback callback) {
        TaskInfo task = new TaskInfo();
        task.key = key;
        task.enabled = false;
        task.title = title;
        task.url = url;
        task.callback = callback;
        if (callback != null) {
            task.type = callback.type;
        }
        if (!TextUtils.isEmpty(classname)) {
            task.name = classname;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.from = url;
        fileInfo.resourceType = "url";
        task.info = fileInfo;
        return task;
    }

    /**
     * Does nothing without a listener. While DownloadCallback.current is set, a download counts as
     * running, so the user sees a toast and no task starts; otherwise a DownloadTask wired to a
     * new DownloadCallback runs on TaskExecutor.executor.
     */
    public static void startDownload(Context context, String url, DownloadInfo info, @Nullable DownloadListener listener) {
        if (listener == null) {
            return;
        }
        boolean isDownloading;
        if (DownloadCallback.current != null) {
            isDownloading = true;
        } else {
            isDownloading = false;
        }
        if (isDownloading) {
            ToastHelper.show(context, "Downloading...", 0, 0);
            return;
        }
        DownloadTask TaskProvider = new DownloadTask();
        TaskProvider.listener = listener;
        TaskProvider.url = url;
        TaskProvider.info = info;
        TaskProvider.callback = new DownloadCallback<>(context, info, listener);
        TaskExecutor.executor.execute(TaskProvider);
    }

    /** The share settings of the share sheet (AdReportUtils' share targets). */
    public static ShareSettings getSettings() {
        return ShareSettings.INSTANCE;
    }

    /** The account service; AdReportUtils casts it to LoginService. */
    public static Object getLoginService() {
        return LoginService.INSTANCE;
    }

    /** The id of the share the user started last (the detail page marks it before sharing). */
    public static volatile String currentShareId;

    public static void markShare(String shareId) {
        currentShareId = shareId;
    }

    // Other names callers use for newReport and sendReport.
    public static AnalyticsEvent build(String event, String attr) { return newReport(event, attr); }
    public static AnalyticsEvent createEvent(String event, String attr) { return newReport(event, attr); }
    public static AnalyticsEvent newEvent(String event, String attr) { return newReport(event, attr); }
    public static void report(AnalyticsEvent report) { sendReport(report); }
    public static void send(AnalyticsEvent report) { sendReport(report); }
}
