/*
 * Static helpers that build ad analytics events and send them through ReportUtils under the
 * "videoClip_advertise" category. Each ad reporter takes an ad resource and an optional group,
 * takes the channel id from the group when one is given and from the resource otherwise, and fills
 * shared fields through getAdSourceType, getPositionText, getAdType, getServerType, addStartupType
 * and addLoadDuration. The overloads with an int mask clear chosen arguments first, then call the
 * plain overload. The rest of the class builds share-target lists from installed packages and
 * settings, queues downloads and JSON login requests on executors or handlers, and saves login
 * data to the "account" store. It also holds small utilities for URLs, file names, durations, lazy
 * values, status codes and error routing.
 */
package app.share.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.common.text.outline.Outlines;
import app.core.base.account.auth.model.AuthInfo;
import shared.basic.core.net.request.json.JsonRequest;
import app.core.base.account.service.impl.LoginService;
import common.util.AppInstallChecker;
import app.common.base.data.storage.CoinStorage;
import app.base.AppContext;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import app.analytics.AnalyticsEvent;
import app.core.base.media.type.MediaTypes;
import app.core.share.handler.AppShareHandler;
import app.core.share.handler.FacebookShareHandler;
import app.core.share.handler.MessengerShareHandler;
import app.core.share.handler.MoreShareHandler;
import app.core.share.handler.ShareHandler;
import app.core.share.handler.WhatsAppShareHandler;
import app.basic.share.target.ShareTarget;
import app.feature.ad.core.bean.AdLoadInfo;
import app.feature.ad.core.bean.AdSdkEntry;
import app.feature.ad.core.config.AdChannelConfig;
import app.ad.bean.AdConfigCache;
import app.adsdk.config.AdPosId;
import app.feature.ad.core.load.listener.AdLoadListener;
import app.feature.ad.core.startup.AdStartupState;
import app.feature.ad.core.task.AdReportTask;
import app.feature.download.task.AddTaskRunnable;
import download.task.DownloadCallback;
import app.feature.download.task.DownloadCallbackWrapper;
import app.feature.download.task.DownloadManager;
import app.feature.download.task.DownloadRequest;
import download.DownloadTask;
import app.feature.login.model.UserInfo;
import app.feature.login.request.ErrorCallbackRunnable;
import app.feature.login.request.JsonErrorListener;
import app.feature.login.request.JsonRequestTask;
import app.feature.login.request.JsonSuccessListener;
import app.feature.login.request.LoginResponse;
import app.feature.login.request.RequestListener;
import app.feature.login.request.SuccessCallbackRunnable;
import app.feature.player.stat.PlayerReportInfo;
import app.io.file.util.name.FileNameUtils;


import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltato.APlayerAndroid;
import com.xl.share.R;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import app.lazy.SafeLazy;
import app.lazy.SynchronizedLazy;
import app.lazy.UnsafeLazy;


import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import com.google.common.base.Throwables;

import org.json.JSONObject;

public class AdReportUtils {

    public static JsonRequest sJsonRequest;
    public static String sTag;

    /**
     * Remainder that is never negative for a positive divisor: Java's % keeps the sign of the
     * dividend, so a negative remainder is moved up by one divisor. Example: -7 % 5 is -2, which
     * becomes 3, while 7 % 5 stays 2. A divisor of zero throws ArithmeticException from the %
     * operator, and a negative divisor gives no such guarantee.
     */
    public static final int floorMod(int dividend, int divisor) {
        int remainder = dividend % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    /**
     * 素材地址
     */
    public static final String getMaterialUrl(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g) {
        // With a group, the result is the poster URL of that group's creative, or null when the
        // group has no content. Without a group, the resource's own channel decides: if it matches
        // the constants tested below, the poster of the first child group is used. Otherwise the
        // result is the empty string, so a caller can get "" on the no-group path but null when a
        // creative or its poster is missing.
        if (g == null) {
            if (adRes != null) {
                String adName = adRes.channel;
                if (adName != null && (TextUtils.equals(adName, "") || TextUtils.equals(adName, ""))) {
                    List<OldAdvertResource.AdvertGroup> children = adRes.slaves;
                    if (children != null) {
                        if (children.isEmpty()) {
                            children = null;
                        }
                        if (children != null) {
                            // CollectionsKt.getOrNull returns null rather than throwing for a
                            // missing index, and the isEmpty check above already guarantees that
                            // index 0 exists here.
                            OldAdvertResource.AdvertGroup first = CollectionsKt.getOrNull(children, 0);
                            if (first != null) {
                                OldAdvertResource.AdvertCreative advertCreative = first.content;
                                return advertCreative != null ? advertCreative.posterUrl : null;
                            }
                        }
                    }
                }
            }
            // This one return covers a null resource, a null or non-matching channel, and a null
            // or empty slave list; all of them give "" rather than null.
            return "";
        }
        OldAdvertResource.AdvertCreative ac = g.content;
        return ac != null ? ac.posterUrl : null;
    }

    /**
     * Sends a click event for a non-null resource; a null resource only writes a debug log. It
     * differs from reportClick: it has no adType override, it always computes ad_type through
     * getAdType, and it adds no ad_startup_type field.
     */
    public static final void reportAdClick(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String str = null;
            if (adRes.posId != null) {
                // substring(0, 3) needs a posId of at least three characters; a shorter non-null
                // posId throws StringIndexOutOfBoundsException and the event is never reported.
                // Every reporter below uses the same prefix rule for ad_from.
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_order_number", getPositionText(adRes));
            // The repeat interval from the show config, as text; the field is null when the
            // resource has no show config.
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", getAdType(adRes.posId, adId));
            event.add("ad_style", adRes.style);
            event.add("ad_positon_id", adRes.posId);
            event.add("", adRes.adKey);
            // Gets the same group as the channel choice above, so the poster comes from the group
            // when one was passed and from the fallback rule in getMaterialUrl otherwise.
            event.add("ad_metearial", getMaterialUrl(adRes, g));
            event.add("ad_metearial_type", getMaterialType(adId));
            event.add("ad_creativity", getMaterialTitle(g));
            // adRes is known to be non-null at this point, which getUseDuration needs because it
            // reads receiveTime without a check.
            event.add("use_duration", getUseDuration(adRes));
            event.add("ad_xl_material", adRes.xlMaterial);
            event.add("ad_title", adRes.title);
            event.add("ad_describe", adRes.describe);
            event.add("ad_social_elements", adRes.socialElements);
            event.add("ad_icon", adRes.icon);
            event.add("ad_url", adRes.url);
            event.add("", adRes.adExt);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportAdClickXl() adRes is null");
        }
    }

    /**
     * Not-shown event with the same base fields as a click, plus error_msg from the resource and
     * the startup flag. It carries no material, creative or timing fields.
     */
    public static final void reportNotShow(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_noshow");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String str = null;
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", getAdType(adRes.posId, adId));
            event.add("ad_style", adRes.style);
            event.add("error_msg", adRes.errorMsg);
            event.add("ad_positon_id", adRes.posId);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportNotShow() adRes is null");
        }
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequestPreloadFail(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bit 2 drops the group, so the resource's channel is used; bit 4 drops adType, so
        // getAdType computes it. Other bits have no effect. Example: mask 6 resets both, mask 4
        // keeps the group and only recomputes the type.
        String str = null;
        if ((mask & 2) != 0) {
            g = null;
        }
        if ((mask & 4) != 0) {
            adType = null;
        }
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            // Preload failure event: besides the common fields it carries the server type, the
            // resource's error code and message, and the load duration (written only for the
            // startup page).
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request_preload_fail");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            event.add("errorcode", adRes.getErrorCode());
            event.add("error_msg", adRes.errorMsg);
            // Adds nothing unless the resource belongs to the startup page and has both
            // timestamps; see addLoadDuration.
            addLoadDuration(adRes, event);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequestPreloadFail() AdvertResource is null");
        }
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequestPreloadSuccess(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Same mask handling as the preload failure reporter. The event matches that one except
        // that it has no errorcode or error_msg fields.
        String str = null;
        if ((mask & 2) != 0) {
            g = null;
        }
        if ((mask & 4) != 0) {
            adType = null;
        }
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request_preload_success");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            addLoadDuration(adRes, event);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequestPreloadSuccess() AdvertResource is null");
        }
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRewardVideo(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bits 2 and 4 reset the group and the ad type as in the other reporters. After that,
        // the group is used only to choose the channel id, not the material.
        if ((mask & 2) != 0) {
            g = null;
        }
        if ((mask & 4) != 0) {
            adType = null;
        }
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_reward_video");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String str = null;
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("", adRes.adKey);
            // Passes null on purpose, so the material URL always comes from the no-group rule in
            // getMaterialUrl, whatever group the caller gave.
            event.add("ad_metearial", getMaterialUrl(adRes, null));
            List<OldAdvertResource.AdvertGroup> children = adRes.slaves;
            // The creative title comes from the first child group. getOrNull gives null for an
            // empty list, and a null child then gives a null title instead of an exception.
            event.add("ad_creativity", getMaterialTitle(children != null ? CollectionsKt.getOrNull(children, 0) : null));
            event.add("use_duration", getUseDuration(adRes));
            event.add("ad_positon_id", adRes.posId);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRewardVideo() AdvertResource is null");
        }
    }

    /**
     * Exact, case-sensitive match, so "post" gives false. A null method throws
     * NullPointerException from equals.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PATCH")
                || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    public static CoinStorage createAccountStore() {
        // Builds a new CoinStorage over the "account" store on every call; saveLoginSession writes
        // all of its fields through one such instance.
        return new CoinStorage(AppContext.get(), "account");
    }

    public static boolean isMagnetLink(String uri) {
        // Null or empty input gives false. Otherwise the check is a case-sensitive prefix test, so
        // an upper-case scheme does not match.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith("magnet:?");
    }

    public static boolean isThunderLink(String uri) {
        // Same rule as isMagnetLink, for a different scheme prefix.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith("thunder://");
    }

    public static boolean isUnsafeMethod(String method) {
        // Every method name except an exact "GET" or "HEAD" counts, including lower-case or
        // unknown names; a null method throws NullPointerException.
        return !method.equals("GET")
                && !method.equals("HEAD");
    }

    public static void reportLoginLaunch(String type) {
        // Login event in the "vclip_login" category with action "login_launch", carrying the
        // caller's source in the "from" field.
        AnalyticsEvent track = createLoginTrack("login_launch");
        track.add("from", type);
        ReportUtils.report(track);
    }

    public static final void postAsyncTask(String packageName) {
        // The report runs as an AdReportTask on the shared executor, so the caller does not wait
        // for it.
        AdReportTask task = new AdReportTask(packageName);
        TaskExecutor.EXECUTOR.execute(task);
    }

    public static boolean isContextAlive(Context context) {
        // A null context counts as not alive.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            // An Activity counts as alive only while it is neither destroyed nor finishing. Any
            // other Context, such as an application or service, always gives true because it has
            // no such state to check.
            return !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
        }
        return true;
    }

    public static ShareTarget createShareItTarget() {
        // Passing true as the first argument makes createShareTarget return null when this package
        // id is not installed, so the target shows up only on devices that have it.
        return createShareTarget(true, "com.lenovo.anyshare.gps", R.string.share_name_shareit, R.drawable.share_icon_shareit,
                new AppShareHandler("com.lenovo.anyshare.gps"), false);
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequestSuccess(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Applies the mask before calling the three-argument overload: bit 2 clears the group and
        // bit 4 clears the ad type.
        reportRequestSuccess(adRes, (mask & 2) != 0 ? null : g, (mask & 4) != 0 ? null : adType);
    }

    public static boolean isEmptyStringPrefix(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        return input.startsWith("");
    }

    public static final ArrayList<AdSdkEntry> collectAdSdkEntries(AdLoadInfo info) {
        // Returns a new list, empty when info or its resource is null. It reads the top-level
        // channel and then the channel of each child group; each channel equal to "011" or "002"
        // adds one entry, and other or null channels add nothing. Example: a resource channel
        // "002" with children whose channels are "011", "123" and null gives two entries.
        ArrayList<AdSdkEntry> list = new ArrayList<>();
        if (info != null) {
            OldAdvertResource adRes = info.resource;
            if (adRes != null) {
                String posId = adRes.posId;
                if (TextUtils.equals(posId, AdPosId.GAMBLING_SCRATCH_CARD_UNLOCK.posId)
                        || TextUtils.equals(posId, AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT.posId)
                        || TextUtils.equals(posId, AdPosId.GAMBLING_SCRATCH_CARD_DOUBLE.posId)
                        || TextUtils.equals(posId, AdPosId.GAMBLING_LOTTO_CARD_REWARD.posId)
                        || TextUtils.equals(posId, AdPosId.RALDADOR_BIG_TURNTABLE_REWARD.posId)
                        || TextUtils.equals(posId, AdPosId.ENJOY_STATUS.posId)
                        || TextUtils.equals(posId, AdPosId.VIDEO_PAGE.posId)
                        || TextUtils.equals(posId, AdPosId.GAMBLING_WHEEL_PRIZE_REWARD.posId)) {
                    OldAdvertResource first = info.resource;
                    if (first != null) {
                        String adId = first.channel;
                        if (adId != null) {
                            switch (adId) {
                                case "011":
                                    list.add(new AdSdkEntry(""));
                                    break;
                                case "002":
                                    list.add(new AdSdkEntry(""));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    OldAdvertResource second = info.resource;
                    if (second != null) {
                        List<OldAdvertResource.AdvertGroup> children = second.slaves;
                        if (children != null) {
                            if (children.isEmpty()) {
                                children = null;
                            }
                            if (children != null) {
                                // Each element of the slave list must be non-null, because
                                // group.channel is read without a check; a null element throws
                                // NullPointerException.
                                for (OldAdvertResource.AdvertGroup group : children) {
                                    String groupId = group.channel;
                                    if (groupId == null) {
                                        continue;
                                    }
                                    switch (groupId) {
                                        case "011":
                                            list.add(new AdSdkEntry(""));
                                            break;
                                        case "002":
                                            list.add(new AdSdkEntry(""));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    OldAdvertResource first = info.resource;
                    if (first != null) {
                        String adId = first.channel;
                        if (adId != null) {
                            switch (adId) {
                                case "011":
                                    list.add(new AdSdkEntry(""));
                                    break;
                                case "002":
                                    list.add(new AdSdkEntry(""));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    OldAdvertResource second = info.resource;
                    if (second != null) {
                        List<OldAdvertResource.AdvertGroup> children = second.slaves;
                        if (children != null) {
                            if (children.isEmpty()) {
                                children = null;
                            }
                            if (children != null) {
                                for (OldAdvertResource.AdvertGroup group : children) {
                                    String groupId = group.channel;
                                    if (groupId == null) {
                                        continue;
                                    }
                                    switch (groupId) {
                                        case "011":
                                            list.add(new AdSdkEntry(""));
                                            break;
                                        case "002":
                                            list.add(new AdSdkEntry(""));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public static ShareTarget createXenderTarget() {
        // Installed-only target, with the same install check as the other targets that pass true
        // first.
        return createShareTarget(true, "cn.xender", R.string.share_name_xender, R.drawable.share_icon_xender,
                new AppShareHandler("cn.xender"), false);
    }

    /**
     * Request event: the common fields plus server type and startup flag. A null adType falls back
     * to getAdType for the resource's posId and the chosen channel.
     */
    public static final void reportRequest(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String adType2 = null;
            if (adRes.posId != null) {
                adType2 = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", adType2);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequest() adRes is null");
        }
    }

    public static ShareTarget createShareApkTarget() {
        // Whether this target appears depends on another package being installed, the one named in
        // this check, and not on its own id. Its own id "share_apk" is created with the install
        // check turned off.
        if (!AppInstallChecker.isInstalled(AppContext.get(), "com.whatsapp")) {
            return null;
        }
        return createShareTarget(false, "share_apk", R.string.share_name_apk, R.drawable.share_icon_apk, null, false);
    }

    public static final String getMaterialType(String adType) {
        // A null adType never equals a string, so null gives "02"; "01" is returned only when
        // adType matches one of the constants compared here.
        return !TextUtils.equals(adType, "") && !TextUtils.equals(adType, "") ? "02" : "01";
    }

    public static String safeFileName(String url) {
        // Null or empty input gives "" and parsing is never attempted.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // Keeps only a non-empty last path segment that contains no slash; the query is not
            // part of it, so a path ending in "clip.mp4?x=1" gives "clip.mp4". Anything thrown
            // while parsing also falls through to "".
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment) && !lastPathSegment.contains("/")) {
                return lastPathSegment;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequestPreload(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bits as in the other reporters. The preload request event has no order number or
        // interval fields, but it does carry the server type and startup flag.
        String str = null;
        if ((mask & 2) != 0) {
            g = null;
        }
        if ((mask & 4) != 0) {
            adType = null;
        }
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request_preload");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequestPreload() AdvertResource is null");
        }
    }

    public static List<ShareTarget> buildShareTargets(Context context) {
        // Fixed order with no size cap. Factories that return null (not installed, or switched off
        // in settings) are skipped. The More target is always last, because it is created without
        // an install check and so is never null.
        List<ShareTarget> targets = new ArrayList<>();
        addIfNotNull(targets, createWhatsAppTarget());
        addIfNotNull(targets, createFacebookTarget(context));
        addIfNotNull(targets, createMessengerTarget());
        addIfNotNull(targets, createFacebookLiteTarget(context));
        addIfNotNull(targets, createMessengerLiteTarget());
        addIfNotNull(targets, createMoreTarget());
        return targets;
    }

    public static ShareTarget createWhatsAppTarget() {
        // Created with the install check off, so the target is always present, and with its
        // visible flag set to true.
        return createShareTarget(false, "com.whatsapp",
                R.string.share_name_whatsapp, R.drawable.share_icon_whatsapp, new WhatsAppShareHandler(), true);
    }

    /**
     * 服务类别, 找不到时取 "999" 对应的值
     */
    public static final String getServerType(String id) {
        // Looks the id up in the channel server-type map. A null id or a missing key falls back to
        // the entry under "999", and the result is still null when the map lacks that key as well.
        // Example: an id with no entry returns whatever "999" maps to.
        String type;
        if (id != null) {
            type = AdChannelConfig.getServerTypes().get(id);
            if (type != null) {
                return type;
            }
        }
        type = AdChannelConfig.getServerTypes().get("999");
        return type;
    }

    public static void sendEvent(AnalyticsEvent event) {
        // Thin pass-through to ReportUtils.report, for callers that already built the event.
        ReportUtils.report(event);
    }

    public static final String getUseDuration(OldAdvertResource ar) {
        // ar must be non-null. The result is the milliseconds since receiveTime as text, for
        // example "1200" for a resource received 1.2 seconds ago, or null when receiveTime was
        // never set.
        Long receiveTime = ar.receiveTime;
        String result;
        if (receiveTime != null) {
            long time = receiveTime;
            result = String.valueOf(System.currentTimeMillis() - time);
        } else {
            result = null;
        }
        return result;
    }

    public static ShareTarget createMoreTarget() {
        // Always non-null, since the install check is off; the list builders use this to put it
        // last.
        return createShareTarget(false, "more",
                R.string.share_name_more, R.drawable.share_icon_more, new MoreShareHandler(), false);
    }

    public static RuntimeException propagate(Throwable throwable) {
        // Always throws. Guava's Throwables.propagate rethrows a RuntimeException or Error
        // unchanged and wraps a checked exception in a RuntimeException. The RuntimeException
        // return type lets callers write "throw propagate(e)" so the compiler sees the path end.
        throw Throwables.propagate(throwable);
    }

    public static void saveLoginSession(UserInfo info) {
        // info must be non-null. Every field except the avatar URL is written through Outlines.put
        // on the same preferences; the avatar URL goes through its own editor with apply(). The
        // order of the writes matters for the uid rule below.
        CoinStorage store = createAccountStore();
        String userName = info.getUserName();
        Outlines.put(store.preferences, "user_name", userName);
        String nickname = info.nickname;
        Outlines.put(store.preferences, "nickname", nickname);
        int gender = info.gender;
        Outlines.put(store.preferences, "gender", gender);
        String email = info.email;
        Outlines.put(store.preferences, "email", email);
        String openId = info.openId;
        Outlines.put(store.preferences, "open_id", openId);
        // A null or empty uid is stored as 0. A non-numeric uid, or one outside the long range,
        // makes Long.valueOf throw NumberFormatException, so the avatar, token, login type and
        // logged-in flag are then not written.
        long uid = !TextUtils.isEmpty(info.uid) ? Long.valueOf(info.uid).longValue() : 0L;
        Outlines.put(store.preferences, "uid", uid);
        String avatarUrl = info.avatarUrl;
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.putString("avatar_url", avatarUrl);
        editor.apply();
        String token = info.getToken();
        Outlines.put(store.preferences, "token", token);
        String loginType = info.loginType;
        Outlines.put(store.preferences, "login_type", loginType);
        boolean logined = info.logined;
        Outlines.put(store.preferences, "login_logined", logined);
    }

    /**
     * Failure event: the common fields plus errorcode and error_msg from the resource, server
     * type, load duration and the startup flag.
     */
    public static final void reportRequestFail(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request_fail");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String adType2 = null;
            if (adRes.posId != null) {
                adType2 = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", adType2);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("errorcode", adRes.getErrorCode());
            event.add("error_msg", adRes.errorMsg);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            addLoadDuration(adRes, event);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequestFail() adRes is null");
        }
    }

    /**
     * Success event, the same as the failure event without the two error fields; load duration is
     * still added for the startup page.
     */
    public static final void reportRequestSuccess(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_request_success");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String adType2 = null;
            if (adRes.posId != null) {
                adType2 = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", adType2);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("ad_servertype", getServerType(adId));
            event.add("ad_positon_id", adRes.posId);
            addLoadDuration(adRes, event);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportRequestSuccess() adRes is null");
        }
    }

    // mask 中的位表示对应参数取默认值
    public static void onLoadSuccess(AdLoadListener listener, boolean success, String message, Object data, int mask, Object superCall) {
        // Default-argument bridge: superCall must be null. Mask bit 1 forces success to false, bit
        // 2 replaces the message with "--", and bit 4 replaces data with null. Example: mask 3
        // calls onLoadSuccess(false, "--", data).
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadSuccess");
        }
        listener.onLoadSuccess((mask & 1) != 0 ? false : success, (mask & 2) != 0 ? "--" : message, (mask & 4) != 0 ? null : data);
    }

    public static String getAppString(@StringRes int nameRes) {
        // Resolves the string against the application context; an id that does not exist throws
        // Resources.NotFoundException.
        return AppContext.get().getString(nameRes);
    }

    public static int getVolleyErrorCode(VolleyError error) {
        // Network availability is checked before the error itself, so any error raised while
        // offline gives -1003, even one that carries a server response.
        if (!NetworkUtils.isNetworkAvailable(AppContext.get())) { // 没网
            return -1003;
        }
        NetworkResponse response = error.networkResponse;
        // With no networkResponse attached, as for Volley timeouts and connection failures, the
        // code is -1002; otherwise it is the HTTP status, for example 404.
        return response == null ? -1002 : response.statusCode;
    }

    public static final <T> List<T> singletonListOf(T lastArrayElementValue) {
        // Collections.singletonList returns an immutable list that also allows a null element; add
        // or remove on it throws UnsupportedOperationException.
        return Collections.singletonList(lastArrayElementValue);
    }

    /**
     * Full click event: the common fields, material URL, type and title, time since receipt,
     * creative fields and the startup flag. A non-null adType replaces the computed ad_type.
     */
    public static final void reportClick(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType) {
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_click");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String str = null;
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("", adRes.adKey);
            event.add("ad_metearial", getMaterialUrl(adRes, g));
            event.add("ad_metearial_type", getMaterialType(adId));
            event.add("ad_creativity", getMaterialTitle(g));
            event.add("use_duration", getUseDuration(adRes));
            event.add("ad_positon_id", adRes.posId);
            event.add("ad_xl_material", adRes.xlMaterial);
            event.add("ad_title", adRes.title);
            event.add("ad_describe", adRes.describe);
            event.add("ad_social_elements", adRes.socialElements);
            event.add("ad_icon", adRes.icon);
            event.add("ad_url", adRes.url);
            event.add("", adRes.adExt);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportClick() adRes is null");
        }
    }

    public static RequestListener.ErrorResult createErrorResult(VolleyError error) {
        // The code comes from getVolleyErrorCode. The message is the localized network tip only
        // when that code is -1003; every other code carries an empty message.
        int code = getVolleyErrorCode(error);
        String message = getVolleyErrorCode(error) != -1003 ? ""
                : AppContext.get().getString(com.cyvolio.login.R.string.network_unavailable_tips);
        return new RequestListener.ErrorResult(code, message);
    }

    public static void addDownloadTaskAsync(String url, String fileName, String type, long fileSize, String source,
            @NonNull TaskStatInfo statInfo, @Nullable DownloadAdditionInfo additionInfo, @Nullable DownloadCallback callback) {
        // Fills a DownloadRequest and posts an AddTaskRunnable to the download manager's handler,
        // so the task is added on that handler's thread and this call returns at once. An empty
        // fileName is built from the URL and type. The callback is always wrapped, even when it is
        // null.
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        if (TextUtils.isEmpty(fileName)) {
            request.fileName = getDownloadFileName(url, type);
        } else {
            request.fileName = fileName;
        }
        request.source = source;
        request.fileSize = fileSize;
        request.additionInfo = additionInfo;
        request.statInfo = statInfo;
        request.callback = new DownloadCallbackWrapper(callback);
        DownloadManager manager = DownloadManager.Holder.INSTANCE;
        manager.handler.post(new AddTaskRunnable(manager, request));
    }

    public static List<ShareTarget> buildFullShareTargets(Context context) {
        // Broader list than buildShareTargets: entries that are present are kept in the declared
        // order, then cut to the first four before More is appended. The result therefore has at
        // most five entries, with More last.
        List<ShareTarget> targets = new ArrayList<>();
        addIfNotNull(targets, createWhatsAppTarget());
        addIfNotNull(targets, createFacebookTarget(context));
        addIfNotNull(targets, createFacebookLiteTarget(context));
        addIfNotNull(targets, createMessengerTarget());
        addIfNotNull(targets, createShareApkTarget());
        addIfNotNull(targets, createShareItTarget());
        addIfNotNull(targets, createXenderTarget());
        addIfNotNull(targets, createBluetoothTarget());
        addIfNotNull(targets, createMessengerLiteTarget());
        if (targets.size() > 4) {
            // subList returns a view of the first four items. Appending More through that view
            // places it right after them in the backing list, so the caller sees five entries.
            targets = targets.subList(0, 4);
        }
        addIfNotNull(targets, createMoreTarget());
        return targets;
    }

    /**
     * 上报广告页面浏览量
     *
     * @param adRes 广告的数据
     */
    public static final void reportPageView(OldAdvertResource adRes) {
        // Page-view event: the channel always comes from the resource itself, since there is no
        // group parameter. A null resource only writes a debug log.
        if (adRes != null) {
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "");
            event.add("ad_category", getAdSourceType(adRes.channel));
            event.add("ad_channelid", adRes.channel);
            event.add("ad_position", adRes.getPosition());
            String positionText = null;
            if (adRes.posId != null) {
                positionText = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", positionText);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", getAdType(adRes.posId, adRes.channel));
            event.add("ad_style", adRes.style);
            event.add("ad_positon_id", adRes.posId);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportPageView() adRes is null");
        }
    }

    public static String getDownloadFileName(String url, String type) {
        // The base name comes from the URL. The extension is taken from the URI path and kept only
        // when MediaTypes recognizes it; a parse exception clears it. A missing extension is then
        // filled by type, ignoring case: gif gives gif, image gives jpg, apk gives apk. Example:
        // type "IMAGE" with a path ending "photo.xyz" gives the base name plus ".jpg".
        String baseName = FileNameUtils.getBaseName(url);
        String extension;
        try {
            extension = FileNameUtils.getExtension(Uri.parse(url).getPath(), false);
            if (!MediaTypes.isPrimaryExtension(extension) && !MediaTypes.isSecondaryExtension(extension)) {
                extension = "";
            }
        } catch (Exception ex) {
            extension = "";
        }
        if ("gif".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(extension)) {
                extension = "gif";
            }
        } else if ("image".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(extension)) {
                extension = "jpg";
            }
        } else if ("apk".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(extension)) {
                extension = "apk";
            }
        } else if (TextUtils.isEmpty(extension)) {
            extension = "";
        }
        // The extension is lower-cased here, so a recognized "PNG" is written as "png".
        return Outlines.builder(baseName, ".").append(extension.toLowerCase()).toString();
    }

    public static ShareTarget createMessengerLiteTarget() {
        // Installed-only target, using the same install check as the others that pass true first.
        return createShareTarget(true, "com.facebook.mlite",
                R.string.share_name_messenger_lite, R.drawable.share_icon_messenger_lite,
                new MessengerShareHandler("com.facebook.mlite"), false);
    }

    /**
     * 广告大类: sell 或 sdk
     */
    public static final String getAdSourceType(String adId) {
        // Returns "sell" only when adId matches one of the constants compared here; a null adId
        // always gives "sdk".
        return adId != null && (TextUtils.equals(adId, "") || TextUtils.equals(adId, ""))
                ? "sell" : "sdk";
    }

    public static AnalyticsEvent createLoginTrack(String eventAction) {
        // Every login event is built in the "vclip_login" category; only the action differs.
        return ReportUtils.build("vclip_login", eventAction);
    }

    public static boolean isActiveTaskState(DownloadTask task) {
        // Returns true only for the paused and failed states; a null task, or one that is running
        // or finished, gives false.
        if (task == null) {
            return false;
        }
        return task.getStatus() == DownloadTask.STATUS_PAUSED || task.getStatus() == DownloadTask.STATUS_FAILED;
    }

    public static ShareTarget createFacebookTarget(Context context) {
        // The settings switch is checked first, so a disabled setting gives null before any
        // handler is created.
        if (!ReportUtils.getSettings().isFacebookEnabled()) {
            return null;
        }
        FacebookShareHandler handler = new FacebookShareHandler();
        // context must be an Activity, or the cast throws ClassCastException. The handler is set
        // up before createShareTarget checks whether the package is installed.
        handler.init((Activity) context);
        return createShareTarget(true, "com.facebook.katana",
                R.string.share_name_facebook, R.drawable.share_icon_facebook, handler, true);
    }

    public static ShareTarget createBluetoothTarget() {
        // Installed-only target, using the same install check as the others that pass true first.
        return createShareTarget(true, "com.android.bluetooth", R.string.share_name_bluetooth, R.drawable.share_icon_bluetooth,
                new AppShareHandler("com.android.bluetooth"), false);
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequest(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bit 2 clears the group and bit 4 clears the ad type before the call to the
        // three-argument overload.
        reportRequest(adRes, (mask & 2) != 0 ? null : g, (mask & 4) != 0 ? null : adType);
    }

    public static int logDebug(String message) {
        // Logs under a fixed tag and returns the value from Log.d, which is the number of bytes
        // written.
        return Log.d("greenDAO", message);
    }

    public static String getQueryParameter(String name, String url) {
        // Returns "" when the URL or name is empty, or when parsing throws. When the parameter is
        // absent, Uri.getQueryParameter gives null and that null is returned, so callers can get
        // either "" or null.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    return uri.getQueryParameter(name);
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public static final void reportShow(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, boolean isNativeAd, String adType) {
        // Show event with the full creative fields. load_duration is measured from the native
        // request time or from the regular request time, depending on isNativeAd.
        if (adRes != null) {
            String adId = g == null ? adRes.channel : g.channel;
            AnalyticsEvent event = ReportUtils.build("videoClip_advertise", "ad_show");
            event.add("ad_category", getAdSourceType(adId));
            event.add("ad_channelid", adId);
            event.add("ad_position", adRes.getPosition());
            String str = null;
            if (adRes.posId != null) {
                str = adRes.posId.substring(0, 3);
            }
            event.add("ad_from", str);
            event.add("ad_order_number", getPositionText(adRes));
            event.add("ad_interval", adRes.showConfig != null ? String.valueOf(adRes.showConfig.repeatedInterval) : null);
            event.add("ad_type", adType == null ? getAdType(adRes.posId, adId) : adType);
            event.add("ad_style", adRes.style);
            event.add("", adRes.adKey);
            event.add("ad_metearial", getMaterialUrl(adRes, g));
            event.add("ad_metearial_type", getMaterialType(adId));
            event.add("ad_creativity", getMaterialTitle(g));
            String useDuration = null;
            // A missing native request time leaves the field null, while a missing regular
            // requestTime writes "". Example: a request made 300 ms before the show reports "300".
            if (isNativeAd) {
                // 原生广告时间请求时间差
                Long l = adRes.getNativeRequestTime();
                if (l != null) {
                    long aa = l;
                    useDuration = String.valueOf(System.currentTimeMillis() - aa);
                }
            } else {
                // 普通广告时间请求时间差
                Long l1 = adRes.requestTime;
                if (l1 != null) {
                    long aa = l1;
                    useDuration = String.valueOf(System.currentTimeMillis() - aa);
                } else {
                    useDuration = "";
                }
            }
            event.add("load_duration", useDuration);
            event.add("ad_positon_id", adRes.posId);
            event.add("ad_xl_material", adRes.xlMaterial);
            event.add("ad_title", adRes.title);
            event.add("ad_describe", adRes.describe);
            event.add("ad_social_elements", adRes.socialElements);
            event.add("ad_icon", adRes.icon);
            event.add("ad_url", adRes.url);
            event.add("", adRes.adExt);
            addStartupType(event);
            ReportUtils.report(event);
        } else {
            XLLog.d("AD|Report", "reportShow() adRes is null");
        }
    }

    public static ShareTarget createFacebookLiteTarget(Context context) {
        // Same settings check and Activity cast as createFacebookTarget, but for the lite package,
        // with its visible flag false.
        if (!ReportUtils.getSettings().isFacebookEnabled()) {
            return null;
        }
        FacebookShareHandler handler = new FacebookShareHandler();
        handler.init((Activity) context);
        return createShareTarget(true, "com.facebook.lite",
                R.string.share_name_facebook_lite, R.drawable.share_icon_facebook_lite,
                handler, false);
    }

    public static ShareTarget createMessengerTarget() {
        // Installed-only target, using the same install check as the others that pass true first.
        return createShareTarget(true, "com.facebook.orca",
                R.string.share_name_messenger, R.drawable.share_icon_messenger,
                new MessengerShareHandler("com.facebook.orca"), false);
    }

    // mask 中的位表示对应参数取默认值
    public static void reportRequestFail(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bit 2 clears the group and bit 4 clears the ad type, then the three-argument
        // failure reporter is called.
        reportRequestFail(adRes, (mask & 2) != 0 ? null : g, (mask & 4) != 0 ? null : adType);
    }

    public static final int modularDifference(int old, int current, int max) {
        // Returns old minus current, wrapped into the range [0, max) after both are reduced; max
        // must be positive. Example: old 1, current 3, max 5 gives floorMod(-2, 5) = 3; old 12,
        // current 3 gives 2 - 3 = -1, which becomes 4.
        return floorMod(floorMod(old, max) - floorMod(current, max), max);
    }

    public static final <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        // Same as lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer): the single-argument form
        // always builds a SynchronizedLazy.
        return new SynchronizedLazy<>(initializer, null);
    }

    /**
     * 毫秒向上取整到秒, 格式化为 时:分:秒
     */
    public static String formatDuration(long millis) {
        // Rounds up to whole seconds: any leftover milliseconds add one second. Example: 3749001
        // ms gives 3749 + 1 = 3750 s, so h 1, m 2, s 30 and "01:02:30". The hours part is written
        // only when it is above zero, and minutes are always two digits.
        long duration = millis / 1000L;
        if (millis % 1000L != 0L) {
            duration += 1L;
        }
        String result;
        // A negative value after rounding gives ""; for example -2500 ms gives -2, the -500
        // remainder adds one, so -1.
        if (duration >= 0L) {
            long h = duration / 3600L;
            long m = duration / 60L % 60L;
            long s = duration % 60L;
            StringBuilder sb = new StringBuilder();
            String secondPad = "";
            if (h > 0L) {
                sb.append(h < 10L ? "0" : "");
                sb.append(h);
                sb.append(":");
            }
            result = sb.append(m < 10L ? "0" : "").append(m).append(":").append(s >= 10L ? "" : secondPad).append(s)
                    .toString();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 计算广告对应点位
     */
    public static final String getPositionText(OldAdvertResource adRes) {
        String positionText;
        // adRes must be non-null, because posId and the index fields are read directly.
        String posId = adRes.posId;
        if (TextUtils.equals(posId, AdPosId.HOME_FEED_TRENDING.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_LOVE.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_WISHES.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_FUNNY.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_MY.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_RELIGION.posId)
                || TextUtils.equals(posId, AdPosId.HOME_FEED_POETRY.posId)
                || TextUtils.equals(posId, AdPosId.HOME_DETAIL.posId)) {
            // Home feed and detail positions report the feed index. Every other position reports
            // the show config's order number, or "" when there is no show config.
            positionText = String.valueOf(adRes.feedIndex);
        } else {
            positionText = adRes.showConfig != null ? String.valueOf(adRes.showConfig.orderNumber) : "";
        }
        return positionText;
    }

    public static String getAdPositionTag(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g) {
        // Builds "[value]" from the server-type map, using the group's channel when the group and
        // its channel are non-null and the resource's channel otherwise. Unlike getServerType
        // there is no "999" fallback: a missing key prints "[null]", because
        // StringBuilder.append(null) writes "null".
        StringBuilder builder = new StringBuilder().append('[');
        Map<String, String> map = AdChannelConfig.getServerTypes();
        String adId;
        if (g == null || (adId = g.channel) == null) {
            if (adRes != null) {
                adId = adRes.channel;
            } else {
                adId = null;
            }
        }
        return builder.append(map.get(adId)).append(']').toString();
    }

    /**
     * A null JSON gives error code -1002. Otherwise the "result" text maps to a code: "ok" to 0,
     * both database messages to 200001, unknown or empty text to 200006. The new result replaces
     * userInfo.error. Example: "bad params" gives code 200002 with that text as its message.
     */
    public static boolean processResponse(LoginResponse userInfo, @Nullable JSONObject result) {
        RequestListener.ErrorResult errorResult;
        if (result == null) {
            errorResult = new RequestListener.ErrorResult(-1002, "");
        } else {
            // optString returns "" for a missing key, so a response without "result" takes the
            // empty branch and gets 200006.
            String resultMsg = result.optString("result");
            int errorType = 0;
            if (!TextUtils.isEmpty(resultMsg)) {
                switch (resultMsg) {
                    case "ok":
                        break;
                    case "db exist":
                    case "db not exist":
                        errorType = 200001;
                        break;
                    case "bad params":
                        errorType = 200002;
                        break;
                    case "google auth error":
                        errorType = 200003;
                        break;
                    case "bad goole access token":
                        errorType = 200004;
                        break;
                    case "invalid token":
                        errorType = 200005;
                        break;
                    default:
                        errorType = 200006;
                        break;
                }
            } else {
                errorType = 200006;
            }
            errorResult = new RequestListener.ErrorResult(errorType, resultMsg);
        }

        userInfo.error = errorResult;

        return "".equalsIgnoreCase(userInfo.error.message);
    }

    /**
     * The mode chooses the implementation: SYNCHRONIZED gives SynchronizedLazy, PUBLICATION gives
     * SafeLazy, NONE gives UnsafeLazy. The default branch only handles an enum constant outside
     * these three. A null mode throws NullPointerException at the switch.
     */
    public static final <T> Lazy<T> lazy(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        Lazy<T> lazyValue;
        switch (mode) {
            case SYNCHRONIZED:
                lazyValue = new SynchronizedLazy<>(initializer, null);
                break;
            case PUBLICATION:
                lazyValue = new SafeLazy<>(initializer);
                break;
            case NONE:
                lazyValue = new UnsafeLazy<>(initializer);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return lazyValue;
    }

    /**
     * 启动页广告追加加载时长
     */
    public static final void addLoadDuration(OldAdvertResource adRes, AnalyticsEvent event2) {
        // Writes only for the startup page, when loadedTime is positive and requestTime is set;
        // all other cases leave the event untouched. Example: loaded at 1500 and requested at 1200
        // gives load_duration 300. adRes must be non-null.
        if (adRes.loadedTime != null) {
            Long l1 = adRes.loadedTime;
            if (l1 > 0L && adRes.requestTime != null && TextUtils.equals(adRes.posId, AdPosId.STARTUP_PAGE.posId)) {
                long aa = adRes.loadedTime;
                event2.add("load_duration", aa - adRes.requestTime.longValue());
            }
        }
    }

    public static void requestJson(String url,
                                   final RequestListener<UserInfo> listener,
                                   final JSONObject requestBody) {
        // The start time is taken before queueing and handed to both listeners, so the time they
        // measure includes the wait on the executor.
        final long startPing = System.currentTimeMillis();
        enqueueJsonRequest(url, requestBody,
                new JsonSuccessListener(url, startPing, listener),
                new JsonErrorListener(url, startPing, listener));
    }

    // mask 中的位表示对应参数取默认值
    public static void reportShow(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, boolean isNativeAd, String adType, int mask) {
        // Mask bit 2 clears the group, bit 4 forces isNativeAd to false (the regular request
        // time), and bit 8 clears the ad type.
        reportShow(adRes, (mask & 2) != 0 ? null : g, (mask & 4) != 0 ? false : isNativeAd, (mask & 8) != 0 ? null : adType);
    }

    public static final boolean isBlankChar(char c) {
        // isWhitespace does not cover no-break spaces such as U+00A0; isSpaceChar adds them, while
        // tabs and line breaks come from isWhitespace.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static ShareTarget getShareTarget(Context context, String packageName) {
        // Null or empty gives null. Known package ids go to the same factories the list builders
        // use, so their install and settings checks still apply. Ids with no case here, such as
        // "share_apk", "report" or "delete", give null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        switch (packageName) {
            case "com.lenovo.anyshare.gps":
                return createShareItTarget();
            case "cn.xender":
                return createXenderTarget();
            case "com.whatsapp":
                return createWhatsAppTarget();
            case "com.facebook.katana":
                return createFacebookTarget(context);
            case "com.facebook.lite":
                return createFacebookLiteTarget(context);
            case "com.facebook.orca":
                return createMessengerTarget();
            case "com.facebook.mlite":
                return createMessengerLiteTarget();
            case "com.android.bluetooth":
                return createBluetoothTarget();
            case "more":
                return createMoreTarget();
            default:
                return null;
        }
    }

    public static boolean isAndroid(ClassLoader loader) {
        boolean android = false;
        // Class.forName with initialize set to false only checks that the class can be loaded,
        // without running its static initializers. A thrown exception such as
        // ClassNotFoundException leaves the result false; Errors are not caught.
        try {
            Class.forName("android.app.Application", false, loader);
            android = true;
        } catch (Exception ignored) {
        }
        return android;
    }

    public static void addDownloadTask(String url, String fileName, String type, long fileSize, String source,
            @NonNull TaskStatInfo statInfo, @Nullable DownloadAdditionInfo additionInfo, @Nullable DownloadCallback callback) {
        // Synchronous version of addDownloadTaskAsync: the request is built the same way, but
        // addTask runs on the caller's thread and is not posted to the manager's handler.
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        if (TextUtils.isEmpty(fileName)) {
            request.fileName = getDownloadFileName(url, type);
        } else {
            request.fileName = fileName;
        }
        request.source = source;
        request.fileSize = fileSize;
        request.additionInfo = additionInfo;
        request.statInfo = statInfo;
        request.callback = new DownloadCallbackWrapper(callback);
        DownloadManager.Holder.INSTANCE.addTask(request);
    }

    public static List<ShareTarget> buildShareTargetsWithOptions(Context context, boolean isVideoPlayPage, boolean isMyVideoListPage, boolean isPrivateVideo) {
        // The report entry comes first unless this is the own-list page or the video is private.
        // The play page leaves out the messaging and social targets. The list is cut to four
        // before More is added, and a private video then gets delete at the front, so at most six
        // entries.
        List<ShareTarget> targets = new ArrayList<>();
        if (!isMyVideoListPage && !isPrivateVideo) {
            addIfNotNull(targets, createShareTarget(false, "report",
                    R.string.share_name_report, R.drawable.share_icon_report, null, false));
        }
        if (!isVideoPlayPage) {
            addIfNotNull(targets, createWhatsAppTarget());
        }

        if (!isVideoPlayPage) {
            addIfNotNull(targets, createFacebookTarget(context));
            addIfNotNull(targets, createFacebookLiteTarget(context));
        }
        addIfNotNull(targets, createShareApkTarget());
        if (!isVideoPlayPage) {
            addIfNotNull(targets, createMessengerTarget());
            addIfNotNull(targets, createMessengerLiteTarget());
        }
        addIfNotNull(targets, createShareItTarget());
        addIfNotNull(targets, createXenderTarget());
        addIfNotNull(targets, createBluetoothTarget());
        if (targets.size() > 4) {
            targets = targets.subList(0, 4);
        }
        addIfNotNull(targets, createMoreTarget());
        if (isPrivateVideo) {
            ShareTarget deleteTarget = createShareTarget(false, "delete",
                    R.string.share_name_delete, R.drawable.delete_icon, null, false);
            if (deleteTarget != null) {
                // Inserted at index 0 after the four-item cut, so the delete entry never pushes
                // another target out.
                targets.add(0, deleteTarget);
            }
        }
        return targets;
    }

    public static AnalyticsEvent addPlayerInfo(PlayerReportInfo info, AnalyticsEvent event) {
        // Copies the player fields and the player library version into the event and returns the
        // same event, so calls can be chained; info and event must be non-null.
        event.add("player_type", info.playerType);
        event.add("playmode", info.playMode);
        event.add("player_core", info.playerCore);
        event.add("player_version", APlayerAndroid.getVersion());
        event.add("videocodecname", info.videoCodecName);
        event.add("audiocodecname", info.audioCodecName);
        event.add("error_msg", info.errorMsg);
        event.add("resource_id", info.resourceId);
        event.add("category", info.category);
        return event;
    }

    public static void reportAnonLoginResult(UserInfo info, long duration, String result, String errCode, String errResult) {
        // account is "" for a null user, otherwise the user's uid; duration and the result codes
        // are written exactly as passed.
        AnalyticsEvent event = ReportUtils.build("vclip_login", "login_anon_result");
        if (info == null) {
            event.add("account", "");
        } else {
            event.add("account", info.uid);
        }
        event.add("load_duration", duration);
        event.add("result", result);
        event.add("errcode", errCode);
        event.add("err_result", errResult);
        ReportUtils.report(event);
    }

    // mask 中的位表示对应参数取默认值
    public static void reportClick(OldAdvertResource adRes, OldAdvertResource.AdvertGroup g, String adType, int mask) {
        // Mask bit 2 clears the group and bit 4 clears the ad type, then the three-argument click
        // reporter is called.
        reportClick(adRes, (mask & 2) != 0 ? null : g, (mask & 4) != 0 ? null : adType);
    }

    public static File resolveFile(File dir, String url) {
        // Only builds the path, from the URL's base name inside dir; nothing is created on disk.
        String name = FileNameUtils.getBaseName(url) + "";
        return new File(dir, name);
    }

    /**
     * 目标已存在时追加 "-序号" 后再重命名, 失败返回 null
     */
    public static File renameToUnique(File source, File target) {
        // Example: when "clip.mp4" exists, it tries "clip-1.mp4", "clip-2.mp4" and so on up to
        // "clip-999.mp4" in the same folder and takes the first one that is free. A name without a
        // dot gets the counter at its end.
        if (target.exists()) {
            String name = FileNameUtils.getFileName(target.getPath());
            int lastIndexOf = name.lastIndexOf(".");
            String suffix;
            if (lastIndexOf != -1) {
                suffix = name.substring(lastIndexOf);
                name = name.substring(0, lastIndexOf);
            } else {
                suffix = "";
            }
            for (int index = 1; index < 1000; index++) {
                String candidateName = name + "-" + index + suffix;
                File candidate = new File(target.getParentFile(), candidateName);
                if (!candidate.exists()) {
                    target = candidate;
                    break;
                }
            }
        }
        // When all 999 candidates exist, target still points at an existing file, and null is
        // returned instead of overwriting it.
        if (target.exists()) {
            return null;
        }
        // renameTo reports failure by returning false, for example across file systems, and that
        // also gives null.
        if (source.renameTo(target)) {
            return target;
        }
        return null;
    }

    public static void enqueueJsonRequest(String path, JSONObject requestBody,
                                          Response.Listener<JSONObject> initializer,
                                          Response.ErrorListener errorListener) {
        // The listeners are handed to a JsonRequestTask that runs on the shared executor, so this
        // call does not block; the task invokes them.
        JsonRequestTask task = new JsonRequestTask(path, requestBody, initializer, errorListener);
        TaskExecutor.EXECUTOR.execute(task);
    }

    public static boolean isSuccessTask(DownloadTask task) {
        // A null task gives false; only the successful status gives true.
        if (task == null) {
            return false;
        }
        return task.getStatus() == DownloadTask.STATUS_SUCCESSFUL;
    }

    public static void addIfNotNull(List<ShareTarget> targets, ShareTarget target) {
        // Null targets are dropped, so a target whose factory returned null (not installed, or
        // switched off) leaves no gap in the list.
        if (target == null) {
            return;
        }
        targets.add(target);
    }

    public static void updateAuthInfo(UserInfo info) {
        // The auth manager is updated only when both the user info and its auth info are non-null.
        // The login service must be a LoginService, or the cast throws ClassCastException.
        Outlines.join("updateAuthInfo - userInfo: ", info);
        if (info != null && info.authInfo != null) {
            Outlines.builder("updateAuthInfo - authInfo: ").append(info.authInfo).toString();
            AuthInfo authInfo = info.authInfo;
            ((LoginService) ReportUtils.getLoginService()).getAuthManager().update(authInfo);
        }
    }

    /** The report fields a cached ad's show carries (ad_ext): its position and how it was cached. */
    public static Map<String, String> buildReportParams(AdConfigCache cache) {
        // cache must be non-null. The two position keys appear only when it holds a resource,
        // while cache_status is always present.
        Map<String, String> params = new HashMap<>();
        OldAdvertResource adRes = cache.advertResource;
        if (adRes != null) {
            params.put("ad_position", String.valueOf(adRes.getPosition()));
            params.put("ad_order_number", getPositionText(adRes));
        }
        params.put("cache_status", String.valueOf(cache.status));
        return params;
    }

    public static void postSuccess(final RequestListener listener, final Object response) {
        // The listener and response are wrapped in a runnable and handed to TaskExecutor.post, not
        // invoked here.
        TaskExecutor.post(new SuccessCallbackRunnable(listener, response));
    }

    public static void postError(final RequestListener listener, final RequestListener.ErrorResult errorResult) {
        // Error counterpart of postSuccess: the listener and error result are wrapped and handed
        // to TaskExecutor.post.
        TaskExecutor.post(new ErrorCallbackRunnable(listener, errorResult));
    }

    public static final String getMaterialTitle(OldAdvertResource.AdvertGroup g) {
        // Returns the creative's title, or null when the group or its content is missing.
        if (g != null) {
            OldAdvertResource.AdvertCreative ac = g.content;
            if (ac != null) {
                return ac.getTitle();
            }
        }
        return null;
    }

    public static ShareTarget createShareTarget(boolean isSuffix, String id, int nameId, int iconId, ShareHandler shareClass, boolean isVisiable) {
        // With isSuffix true, id must be an installed package, or the result is null; with
        // isSuffix false the result is never null.
        if (isSuffix && !AppInstallChecker.isInstalled(AppContext.get(), id)) {
            return null;
        }

        // Language type 0 always uses nameId. Any other language type swaps the More, Delete and
        // Report labels for their "_en" strings, while all other names still use nameId.
        ShareTarget shareTarget = new ShareTarget(id,
                ReportUtils.getSettings().getLanguageType() == 0 ? AppContext.Holder.INSTANCE.getContext().getString(nameId)
                        : nameId == R.string.share_name_more ? AppContext.Holder.INSTANCE.getContext().getString(R.string.share_name_more_en)
                        : nameId == R.string.share_name_delete ? AppContext.Holder.INSTANCE.getContext().getString(R.string.share_name_delete_en)
                        : nameId == R.string.share_name_report ? AppContext.Holder.INSTANCE.getContext().getString(R.string.share_name_report_en)
                        : AppContext.Holder.INSTANCE.getContext().getString(nameId));
        shareTarget.iconRes = iconId;
        shareTarget.handler = shareClass;
        shareTarget.visible = isVisiable;
        // Only the package id compared here sets the facebook flag; the lite package does not.
        if (TextUtils.equals(id, "com.facebook.katana")) {
            shareTarget.facebook = true;
        }
        return shareTarget;
    }

    public static AnalyticsEvent createPlayTrack(String eventAction) {
        // Playback events are built in the "vclip_play" category.
        return ReportUtils.build("vclip_play", eventAction);
    }

    public static int parseErrorId(final String text, int defValue) {
        // Empty text gives defValue. The first "|errorId|value|" segment is parsed as an int:
        // "code|errorId|42|end" gives 42. A non-numeric or out-of-range value, or no match, gives
        // defValue. The pattern is compiled again on every call.
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        Matcher matcher = Pattern.compile("\\|errorId\\|([^|]+)\\|").matcher(text);

        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (Throwable ex) {
                return defValue;
            }
        }

        return defValue;
    }

    public static void onError(Throwable error) {
        // A null error becomes a NullPointerException with a message. The listed exception types
        // pass through unchanged, and any other throwable is wrapped in UndeliverableException
        // before it is printed and handed on.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof MissingBackpressureException)
                && !(error instanceof IllegalStateException) && !(error instanceof NullPointerException)
                && !(error instanceof IllegalArgumentException) && !(error instanceof CompositeException)) {
            error = new UndeliverableException(error);
        }
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        // Thread.getUncaughtExceptionHandler returns the thread's own handler, or its ThreadGroup
        // when none is set.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /**
     * 计算广告类型标识
     */
    public static final String getAdType(String categoryId, String adId) {
        // Positions not in the list below always get "01". Listed positions get "03" when adId
        // matches the constant compared there and "04" otherwise; a null adId gives "04".
        String adType = "01";
        boolean isFree;
        if (TextUtils.equals(categoryId, AdPosId.VTASK_PAGE.posId)
                || TextUtils.equals(categoryId, AdPosId.VTASK_MAGIC_PLUGIN.posId)
                || TextUtils.equals(categoryId, AdPosId.VIDEO_PAGE.posId)
                || TextUtils.equals(categoryId, AdPosId.ENJOY_STATUS.posId)
                || TextUtils.equals(categoryId, AdPosId.GAMBLING_LOTTO_CARD_REWARD.posId)
                || TextUtils.equals(categoryId, AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT.posId)
                || TextUtils.equals(categoryId, AdPosId.GAMBLING_SCRATCH_CARD_UNLOCK.posId)
                || TextUtils.equals(categoryId, AdPosId.GAMBLING_SCRATCH_CARD_DOUBLE.posId)
                || TextUtils.equals(categoryId, AdPosId.RALDADOR_BIG_TURNTABLE_REWARD.posId)
                || TextUtils.equals(categoryId, AdPosId.GAMBLING_WHEEL_PRIZE_REWARD.posId)) {
            isFree = TextUtils.equals("", adId);
            adType = isFree ? "03" : "04";
        }
        return adType;
    }

    public static final void addStartupType(AnalyticsEvent event2) {
        // Read from AdStartupState on every report: 1 for a hot start, 0 otherwise.
        event2.add("ad_startup_type", AdStartupState.get().hotStartup ? 1 : 0);
    }

    /**
     * 200-299 与 400-499 返回 0, 其余返回 1
     */
    public static int toStatusGroup(int code) {
        // Examples: 302 gives 1, 404 gives 0, 500 gives 1, and negative codes such as -1002 fall
        // through to 1.
        if (code >= 200 && code <= 299) {
            return 0;
        }
        if (code >= 300 && code <= 399) {
            return 1;
        }
        if (code >= 400 && code <= 499) {
            return 0;
        }
        return 1;
    }

    public static void checkRewardName(String rewardName) {
    }
}
