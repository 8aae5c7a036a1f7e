/*
 * Implements the settings ("me") screen: onCreate wires each row to onClick, shows the logout row
 * only for a logged-in session, and registers logoutListener, which onDestroy removes again.
 * onResume starts a visit timer and onPause reports the elapsed time, with skipNextResume able to
 * suppress one visit. The upload row starts a document picker; onActivityResult stores the chosen
 * Uri and runs ParseUriRunnable on a background executor. That runnable copies the content locally
 * through parseUri, checks its size, and starts an UploadTask with a 30-second timer, reporting
 * state to the UI through messageHandler. The static accessors give code holding an activity
 * reference access to the dialog, handler, tag and resume flag.
 */
package com.brinelin.clipstatusvideo.main.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.account.AccountManager;
import app.sdk.account.LoginStatus;
import app.sdk.account.listener.AccountListener;
import app.account.model.LoginEvent;
import app.sdk.account.model.LoginSession;
import app.base.AppInfo;
import common.log.LogUtil;
import app.home.HomePrefs;
import app.clip.core.abtest.AbTestConfig;
import app.clip.status.language.LanguageSwitchDialog;
import base.clip.status.language.LanguageManager;
import app.network.NetworkUtils;
import app.personal.likes.DismissDialogClickListener;
import app.personal.likes.LogoutConfirmListener;
import app.personal.likes.MeTabFragment;
import app.personal.likes.UploadFailCallback;
import app.personal.likes.UploadProgressHandler;
import app.push.notify.PushNotificationManager;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;
import app.share.ShareHelper;
import app.basic.share.ShareManager;
import app.lib.share.entity.ShareParams;
import app.stats.StatUtils;
import app.base.common.util.thread.TaskExecutor;
import app.upload.UploadClient;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.upload.UploadTimeoutTask;
import analytics.AppUtils;
import app.dorveria.UrlRouter;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.ui.widget.ModifySimDialog;
import com.xl.basic.xlui.dialog.XLBaseDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Opened with a title by the terms row in onClick; URL_PRIVACY_POLICY below serves the policy
     * row the same way.
     */
    public static final String URL_TARM_OF_US
            = "http://m.clipsite.example/privacy-policy/vclip-terms-of-use.html";
    public static final String URL_PRIVACY_POLICY
            = "http://m.clipsite.example/privacy-policy/vclip-privacy-policy.html";

    /**
     * Caller-supplied origin read in onCreate and sent as "from" with each page-show report; it is
     * normalized to "" and never stays null.
     */
    public String fromSource;
    /**
     * Intent extra key shared by startSettingsActivity, which writes it, and onCreate, which reads
     * it.
     */
    public static String fromKey = "key_from";

    public final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Created lazily by ensureUploadDialog, so it stays null until the first upload needs it.
     */
    public ProgressDialog uploadProgressDialog = null;
    public View logoutView;
    /**
     * Written on the main thread in onActivityResult, then read once at the start of
     * ParseUriRunnable on the worker thread.
     */
    public Uri pendingUploadUri;
    /**
     * When true, the next onResume neither restarts the timer nor sends a show report, and then
     * clears the flag.
     */
    public boolean skipNextResume = false;
    /**
     * Start of the current visit in elapsedRealtime milliseconds; 0 means no visit is being timed,
     * so onPause reports nothing.
     */
    public long pageStartTime;
    public ModifySimDialog modifySimDialog = null;
    /**
     * Sliding window of the last six avatar tap times, oldest at index 0, used by the avatar click
     * listener.
     */
    public long[] tapTimestamps = new long[6];
    /**
     * Created with the activity on the main thread, so the negative codes that ParseUriRunnable
     * sends from its worker thread are handled on the UI thread by UploadProgressHandler.
     */
    public Handler messageHandler = new Handler(new UploadProgressHandler(this));

    /**
     * Sets the flag and returns the same value, so a caller can assign it and use it in one
     * expression.
     */
    public static boolean setSkipNextResume(SettingsActivity activity, boolean skip) {
        activity.skipNextResume = skip;
        return skip;
    }

    /**
     * Builds the dialog on first use, then shows it.
     */
    public static void showUploadDialog(SettingsActivity activity) {
        activity.ensureUploadDialog().show();
    }

    public static ProgressDialog getOrCreateUploadDialog(SettingsActivity activity) {
        return activity.ensureUploadDialog();
    }

    public static String getTag(SettingsActivity activity) {
        return activity.TAG;
    }

    public static Handler getMessageHandler(SettingsActivity activity) {
        return activity.messageHandler;
    }

    public static ProgressDialog getUploadDialog(SettingsActivity activity) {
        return activity.uploadProgressDialog;
    }

    /**
     * Replaces the cached dialog, including with null, and returns the value that was stored.
     */
    public static ProgressDialog setUploadDialog(SettingsActivity activity, ProgressDialog dialog) {
        activity.uploadProgressDialog = dialog;
        return dialog;
    }

    public static void startSettingsActivity(Context context, String from) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(fromKey, from);
        // A non-activity context has no task to start into, so the new task flag is required there
        // or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra(fromKey);
        // Normalizes a missing or empty extra to "" so that show reports never carry null.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "";
        }

        setContentView(R.layout.activity_me);
        findViewById(R.id.nav_back).setOnClickListener(this);
        View vLang = findViewById(R.id.siv_language);
        vLang.setOnClickListener(this);
        // An A/B switch can remove the language row entirely; onClick still checks
        // AppUtils.shouldHideLanguage before opening the dialog.
        vLang.setVisibility(AbTestConfig.Holder.INSTANCE.isLanguageHidden() ? View.GONE : View.VISIBLE);
        findViewById(R.id.siv_share).setOnClickListener(this);
        findViewById(R.id.siv_rate).setOnClickListener(this);
        findViewById(R.id.siv_feedback).setOnClickListener(this);
        findViewById(R.id.siv_term).setOnClickListener(this);
        findViewById(R.id.siv_policy).setOnClickListener(this);
        // The upload row is hidden here yet still given a listener, so showing it elsewhere is
        // enough to enable uploads.
        findViewById(R.id.siv_upload).setVisibility(View.GONE);
        findViewById(R.id.siv_upload).setOnClickListener(this);
        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(this);

        LoginSession session = AccountManager.Holder.INSTANCE.sessionStore.session;
        // The logout row is shown only when a session exists and is flagged as logged in;
        // logoutListener hides it again after a logout.
        if (session == null || !session.loggedIn) {
            logoutView.setVisibility(View.GONE);
        }
        View avatarView = findViewById(R.id.iv_avatar);
        // Six quick taps on the avatar open the SIM dialog.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the window left by one and puts the newest tap at the end, so index 0
                // holds the time of the sixth-to-last tap.
                System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.length - 1);
                tapTimestamps[tapTimestamps.length - 1] = SystemClock.uptimeMillis();
                // Fires only when six taps fall within one second: taps at 0, 150, 300, 450, 600
                // and 750 ms leave 0 at index 0, and 0 is at least 750 - 1000.
                if (tapTimestamps[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    // Clearing the window means a seventh quick tap does not reopen the dialog
                    // right away.
                    tapTimestamps = new long[6];
                    if (modifySimDialog == null) {
                        modifySimDialog = new ModifySimDialog(SettingsActivity.this);
                    }
                    modifySimDialog.setCanceledOnTouchOutside(true);
                    modifySimDialog.show();
                }
            }
        });

        // Must stay paired with the removal in onDestroy, otherwise the manager keeps a listener
        // that refers to a destroyed activity.
        AccountManager.Holder.INSTANCE.addListener(logoutListener);
    }

    @Override
    public void onDestroy() {
        // Removes the listener through the manager's list directly, which balances the addListener
        // call in onCreate.
        AccountManager.Holder.INSTANCE.listeners.remove(logoutListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a timed visit is reported, and the timer is reset to 0 afterwards, so a second
        // onPause without a matching onResume sends nothing.
        if (pageStartTime > 0) {
            long time = SystemClock.elapsedRealtime() - pageStartTime;
            // Visits shorter than 3 seconds are dropped; longer ones report whole seconds, so 7500
            // ms is sent as 7.
            if (time >= 3000) {
                AnalyticsEvent event = ReportUtils.newReport("vclip_me_page",
                        "me_page_duration");
                event.putLong("use_duration", time / 1000);
                ReportUtils.sendReport(event);
            }

            pageStartTime = 0;
        }

        LanguageManager dialogManager = LanguageManager.Holder.INSTANCE;
        android.app.Dialog currentDialog = dialogManager.dialog;
        // Closes any language dialog that LanguageManager still tracks, and clears its reference
        // so it is not dismissed again.
        if (currentDialog != null) {
            currentDialog.dismiss();
            dialogManager.dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a skipped resume pageStartTime stays 0, because onPause reset it, so the following
        // onPause reports no duration either.
        if (!skipNextResume) {
            pageStartTime = SystemClock.elapsedRealtime();
            ReportUtils.sendReport(ReportUtils.newReport("vclip_me_page", "me_page_show").put("from", fromSource));
        }

        if (skipNextResume) {
            skipNextResume = false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.siv_share:
                ShareHelper.prepare();
                ShareParams event = ShareParams.create("share_app");
                event.statId = "0x10800163";
                event.contentType = "vc_app";
                ReportUtils.reportEvent(event.statEvent);
                // The share result is routed back through onActivityResult for the request codes
                // that are forwarded to ShareManager.
                ShareManager.getInstance().share(this, event, new LogoutConfirmListener(this));
                break;
            case R.id.siv_language:
                if (AppUtils.shouldHideLanguage(this)) {
                    return;
                }
                LanguageSwitchDialog.show(getSupportFragmentManager(),
                        "setting_page", -1, null);
                break;
            case R.id.siv_rate:
                // A market-scheme link built from the app's package name, opened through the
                // router's safe system-browser path.
                String url = "market://details?id=" + AppInfo.getPackageName();
                UrlRouter.openInSystemBrowserSafely(this, url);
                StatUtils.logMePageEvent("rate_us");
                break;
            case R.id.siv_feedback:
                String address = getResources().getString(R.string.about_email_url);
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:"));
                data.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
                data.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                String country = Locale.getDefault().getCountry();
                Locale locale = null;
                // From Android N on, the second entry of the system locale list is tried first and
                // the first entry is the fallback; older versions use the default locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = LocaleList.getDefault().get(1);
                    if (locale == null) {
                        locale = LocaleList.getDefault().get(0);
                    }
                } else {
                    locale = Locale.getDefault();
                }
                String localLanguage = "";
                if (locale != null) {
                    String systemLocale = "System Local = " + locale.getCountry() + ", " + locale.getLanguage();
                    localLanguage = locale.getLanguage();
                }
                String phoneBrand = android.os.Build.BRAND;
                String phoneModel = android.os.Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;
                String networkType = NetworkUtils.getNetworkType(this);
                // Only the first element, the text after the first two tokens of the first cpuinfo
                // line, is used below.
                String[] coreInfo = getMaxCpuFreq();
                String cpuKind = coreInfo[0];
                long romSize = getRomSize();
                // formatBytes returns a pair of number text and unit, which are joined with no
                // space, as in the ROM and RAM sizes here.
                String[] romSizeArray = StatUtils.formatBytes(romSize);
                String romSizeText = romSizeArray[0] + romSizeArray[1];
                long ramSize = getRamSize();
                String[] ramSizeArray = StatUtils.formatBytes(ramSize);
                String ramSizeText = ramSizeArray[0] + ramSizeArray[1];
                String screenPixels = AppUtils.getScreenWidth(this)
                        + "*" + AppUtils.getScreenHeight(this);
                String userId = AccountManager.Holder.INSTANCE.getUserId();
                // The blank lines leave room for the user to type above a pipe-separated line:
                // country, language, brand, model, release, a fixed code, network, CPU, ROM, RAM,
                // screen width*height and user id.
                String text = "Tell us your idea below: \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n"
                        + country + "|" + localLanguage + "|" + phoneBrand + "|" + phoneModel + "|" +
                        androidVersion + "|" + "11706" + "|" + networkType + "|" + cpuKind + "|" +
                        romSizeText + "|" + ramSizeText + "|" + screenPixels + "|" + userId;
                data.putExtra(Intent.EXTRA_TEXT, text);

                // The send is skipped when no app can handle the mailto intent, which avoids
                // ActivityNotFoundException; the click is still logged.
                if (data.resolveActivity(getPackageManager()) != null) {
                    startActivity(data);
                }
                AppUtils.logFeedbackClick("set_feedback");
                break;
            case R.id.siv_upload:
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Request code 42 is the one onActivityResult checks before starting the upload.
                startActivityForResult(intent, 42);

                ReportUtils.sendReport(ReportUtils.newReport("vclip_upload", "upload_click"));
                break;
            case R.id.siv_policy:
                UrlRouter.openUrlWithSource(this, URL_PRIVACY_POLICY,
                        getString(R.string.settings_policy_title), "me_operation_site");
                StatUtils.logMePageEvent("privacy_policy");
                break;
            case R.id.siv_term:
                UrlRouter.openUrlWithSource(this, URL_TARM_OF_US,
                        getString(R.string.settings_terms_title), "me_operation_site");
                StatUtils.logMePageEvent("terms_of_use");
                break;
            case R.id.logout:
                // Without a network the logout stops at a toast, and the login state is left
                // unchanged.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showNetworkError(this);
                    break;
                }
                AccountManager accountManager = AccountManager.Holder.INSTANCE;
                // The state is set to signing out before any event is posted; if the manager is
                // not ready, a LoginEvent(false, 1) is posted at once.
                accountManager.loginState.setState(LoginStatus.SIGNING_OUT);
                if (!accountManager.isReady()) {
                    accountManager.postEvent(new LoginEvent(false, 1));
                }
                LoginSession loginSession = accountManager.sessionStore.session;
                if (loginSession != null) {
                    // Logout runs only when a session with a token exists; the screen updates
                    // later, when logoutListener is called.
                    accountManager.logoutHelper.logout(loginSession.token, this);
                }
                AnalyticsEvent logoutEvent = ReportUtils.newReport("vclip_login", "log_out");
                logoutEvent.putString("type", "setting_logout");
                ReportUtils.sendReport(logoutEvent);
                break;
            default:
        }
    }

    /**
     * Lazily builds and caches the horizontal progress dialog, with progress on a 0 to 100 scale
     * and a confirm button handled by DismissDialogClickListener; later calls return the same
     * instance.
     */
    public final ProgressDialog ensureUploadDialog() {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadProgressDialog.setCanceledOnTouchOutside(true);
            uploadProgressDialog.setCancelable(true);
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.setIcon(R.mipmap.ic_launcher);
            uploadProgressDialog.setTitle(getString(R.string.upload_file_title));
            uploadProgressDialog.setMessage(getString(R.string.uploading_file));
            uploadProgressDialog.setMax(100);
            uploadProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.dialog_button_text_confirm),
                    new DismissDialogClickListener(this));
        }
        return uploadProgressDialog;
    }
    /* ****************************** Cpu begin  *************************************/
    /**
     * 获取cpu信息
     */
    private String[] getMaxCpuFreq() {

        // Both entries start as "", which is what the caller gets when the file cannot be read.
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8 * 1024);
            // Skips the first two whitespace-separated tokens of the first line, so "Processor :
            // AArch64 Processor rev 4" yields "AArch64 Processor rev 4 " with a trailing space.
            arrayOfString = bufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            arrayOfString = bufferedReader.readLine().split("\\s+");
            // The third token of the second line goes into the second entry, which the feedback
            // text does not use.
            cpuInfo[1] += arrayOfString[2];
        } catch (IOException e) {
        } finally {
            AppUtils.closeQuietly(bufferedReader);
        }
        return cpuInfo;
    }
    /* ****************************** Cpu end  *************************************/

    /* ****************************** Rom begin  *************************************/
    private String getStoragePath() {
        // Takes the external storage root, for example "/storage/emulated/0", and makes sure it
        // ends in a separator, giving "/storage/emulated/0/".
        String path = Environment.getExternalStorageDirectory().getPath();//SD卡路径

        // 判断path是否以"/"结尾
        StringBuilder builder = new StringBuilder(path);
        if (!path.endsWith(File.separator)) {
            builder.append(File.separator);
        }
        path = builder.toString();
        return path;
    }

    /**
     * Accepts only an existing directory whose last path component is not a symbolic link; if
     * canonical resolution throws, it still returns true.
     */
    private boolean validateStorageDir(final String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File directory = new File(path);
        if (!directory.exists() || !directory.isDirectory()) {
            return false;
        }

        File realDir = null;
        try {
            realDir = directory;

            String dirName = realDir.getName();

            final File parentFile = realDir.getParentFile();
            if (parentFile == null) {
                realDir = directory;
            } else {
                // Only the parent is made canonical and the name is rejoined, so a canonical path
                // that differs from the absolute path below can only come from the final
                // component.
                final File canonicalParentFile = parentFile.getCanonicalFile();
                realDir = new File(canonicalParentFile, dirName);
            }

            final File canonicalFile = realDir.getCanonicalFile();
            final File absFile = realDir.getAbsoluteFile();
            if (!canonicalFile.equals(absFile)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Total capacity is block size times block count, for example 4096 * 1,000,000 = 4,096,000,000
     * bytes; any StatFs failure leaves 0.
     */
    private long getSize(String storagePath) {
        StatFs fs = null;
        long totalSize = 0;
        try {
            fs = new StatFs(storagePath);
            long count = 0;
            long size = 0;
            size = fs.getBlockSizeLong();
            count = fs.getBlockCountLong();
            totalSize = size * count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    /**
     * 获取ROM大小
     */
    private long getRomSize() {
        // Returns 0 when the storage root fails validateStorageDir, so the feedback text then
        // shows a zero size.
        String SD_Path = getStoragePath(); //得到SD卡路径

        if (validateStorageDir(SD_Path)) {
            return getSize(SD_Path);
        } else {
            return 0;
        }
    }
    /* ****************************** Rom end  *************************************/

    /* ****************************** Ram begin  *************************************/
    /**
     * 获取RAM大小
     */
    private long getRamSize() {
        long RAM_size = 0;
        BufferedReader localBufferedReader = null;
        try {
            // The first line of /proc/meminfo has the form "MemTotal: <n> kB"; the second token is
            // taken in kB and multiplied by 1024, so 3,850,000 becomes 3,942,400,000 bytes.
            localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            RAM_size = Long.valueOf(localBufferedReader.readLine().split("\\s+")[1]) * 1024;
        } catch (IOException ignored) {
        } finally {
            AppUtils.closeQuietly(localBufferedReader);
        }

        return RAM_size;
    }
    /* ****************************** Ram end  *************************************/

    /**
     * Copies the picked file and starts uploading it.
     */
    private Runnable ParseUriRunnable = new Runnable() {
        @Override
        public void run() {
            //得到文件的路径
            final Uri uploadUri = pendingUploadUri;
            String filePath = parseUri(uploadUri);
            if (TextUtils.isEmpty(filePath)) {
                // the file could not be copied
                messageHandler.sendEmptyMessage(-5);
            } else {
                File file = new File(filePath);
                long fileSize = AppUtils.getFileSize(file);
                // 5 MB upload limit
                if (fileSize > 5242880L) {
                    file.delete();
                    messageHandler.sendEmptyMessage(-4);
                    return;
                } else if (fileSize == 0) {
                    file.delete();
                    messageHandler.sendEmptyMessage(-6);
                    return;
                }
                String displayName = "";
                Cursor cursor = null;
                try {
                    // A Uri with the "media" authority is asked for its media TITLE, and other
                    // content Uris for their OpenableColumns display name; any other scheme leaves
                    // the name "".
                    if ("media".equals(uploadUri.getAuthority())) {
                        cursor = getContentResolver().query(uploadUri,
                                new String[]{MediaStore.Images.Media.TITLE}, null, null, null);
                    } else if (ContentResolver.SCHEME_CONTENT.equals(uploadUri.getScheme())) {
                        cursor = getContentResolver().query(uploadUri,
                                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } catch (SQLiteException e) {
                } catch (IllegalArgumentException e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                String displayNameSanitized = "";
                if (!TextUtils.isEmpty(displayName)) {
                    displayNameSanitized = AppUtils.getFileExtension(displayName, false);
                }
                String finalDisplayName = displayNameSanitized;
                final UploadTask task = new UploadTask(filePath);
                // show the upload progress dialog
                messageHandler.sendEmptyMessage(-2);
                final UploadFailCallback callback = new UploadFailCallback(SettingsActivity.this,
                        filePath, displayName, fileSize, finalDisplayName);
                if (task.filePath == null) {
                    callback.onFailed();
                } else {
                    try {
                        task.client = new UploadClient().create(SettingsActivity.this);
                        File uploadFile = new File(task.filePath);
                        // The object key is an upper-cased random UUID plus the extension helper's
                        // result for the local file name, which keeps each key distinct across
                        // uploads.
                        String objectKey = UUID.randomUUID().toString().toUpperCase()
                                + AppUtils.getFileExtension(uploadFile.getName());
                        task.request = task.client.upload("vidbuddyusersharefile", objectKey, uploadFile);
                        task.timeoutTask = new UploadTimeoutTask(task, callback);
                        // give up after 30 seconds
                        new Timer().schedule(task.timeoutTask, 30000L);
                        task.request.setListener(new UploadListener(task, callback, objectKey));
                    } catch (Exception e) {
                        // Any failure while setting up cancels the task and reports it through the
                        // same callback as a timeout or a failed upload.
                        task.cancel();
                        callback.onFailed();
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Copies the content behind the Uri into a local file and returns its path,
     * or an empty string on failure.
     */
    private String parseUri(Uri uri) {
        String path = "";

        FileInputStream inputStream = null;
        // Copies go into the app's OBB directory under a random UUID name, so two picks never
        // overwrite each other.
        String resultPath = getObbDir().getAbsolutePath();
        FileOutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openAssetFileDescriptor(uri, "r")
                    .createInputStream();
            path = resultPath + "/" + UUID.randomUUID();
            outputStream = new FileOutputStream(new File(path));
            int i;
            byte[] buf = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream; the loop also ends if
            // a read returns 0.
            while ((i = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, i);
            }

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null descriptor from the resolver, resets the result to
            // "", which ParseUriRunnable treats as a failed copy.
            path = "";
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 42 that carries data starts an upload; a cancelled
        // pick does nothing.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            if (data != null) {
                // The network is checked before any copy work starts, so the worker thread is
                // never started while offline.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showNetworkError(this);
                    return;
                }
                pendingUploadUri = data.getData();
                // The copy and upload run on TaskExecutor rather than the main thread, because
                // parseUri does blocking file and content-resolver IO.
                TaskExecutor.EXECUTOR.execute(ParseUriRunnable);
            }
        } else if (requestCode == 256
                || requestCode == 64207) {
            ShareManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Called by AccountManager after a logout: it hides the logout row, tells MeTabFragment
     * receivers through a local broadcast, clears the stored login flag and browse status, opens
     * MainActivity, and unbinds push for the current user id.
     */
    public AccountListener logoutListener = account -> {
        ToastUtils.showToast(SettingsActivity.this,
                getString(R.string.logout_success), 0, 0);
        logoutView.setVisibility(View.GONE);
        LocalBroadcastManager.getInstance(SettingsActivity.this)
                .sendBroadcast(new Intent(MeTabFragment.loginShowKey));
        //SharedPreference
        LogUtil.saveInt(HomePrefs.SingletonHolder.INSTANCE.prefs.preferences, "key_login", 0);
        HomePrefs.SingletonHolder.INSTANCE.saveBrowseStatus(0);

        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        intent.putExtra("extra_key_from", "from_language");
        startActivity(intent);
        PushNotificationManager.Holder.INSTANCE.pushClient.unbindUser(AccountManager.Holder.INSTANCE.getUserId());
    };
}
