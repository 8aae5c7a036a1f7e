/*
 * Shows a just-made magic status video, lets the user post it to their account or share it to one
 * app package, and pays out coin rewards for sharing. onCreate reads the intent extras and wraps
 * the file at createPath in a ComposedMedia for the preview player. It also registers a publish
 * listener for upload events. Posting re-encodes a ComposedMedia built from the chosen photos into
 * outputPath and opens a progress dialog. Listener classes that receive this activity drive the
 * rest through the static accessors and setters and report upload progress back through
 * dispatchUploadStatus. onDestroy unregisters the publish listener and releases the preview and
 * the encoder.
 */
package com.brinelin.clipstatusvideo.main.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.client.ClientInfo;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.coin.HomeCoinCallback;
import app.coin.ResultCallback;
import app.coin.RaldadorManager;
import app.coin.Task37Callback;
import app.coin.share.CoinShareHelper;
import app.clip.status.coin.data.TaskResult;
import core.app.feature.coin.model.VcoinRequest;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.clip.core.config.AppConfig;
import lib.clip.app.foreground.AppForegroundState;
import app.magic.listeners.CoinToastRunnable;
import app.magic.listeners.MagicPublishCallback;
import app.magic.listeners.MagicPublishCheckListener;
import app.magic.listeners.MagicPublishFormatListener;
import app.magic.listeners.MagicPublishLoginListener;
import app.magic.listeners.MagicPublishNetListener;
import app.magic.listeners.MagicStatusFragment;
import app.magic.listeners.PostProgressCallback;
import app.magic.listeners.PreviewStateListener;
import app.magic.listeners.PublishEventListener;
import app.magic.listeners.ShareCallback;
import app.magic.listeners.ShareResultListener;
import lib.clip.app.main.magic.dialog.PostProgressDialog;
import core.app.feature.main.magic.config.PathConfig;
import app.magic.report.BroadcastReporter;
import app.createtemplate.publish.PublishStats;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.clip.core.home.publish.download.task.DownloadItem;
import lib.clip.app.main.template.publish.task.MagicPublisher;
import app.media.MediaMetadataReader;
import analytics.AppUtils;
import app.dorveria.UrlRouter;
import common.util.AppInstallChecker;
import app.base.AppContext;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;
import app.share.ShareHelper;
import app.basic.share.ShareManager;
import download.model.ShareMessage;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishMediaInfo;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.main.magic.ui.RadiusXMPreviewView;
import com.cyvolio.xlmediasdk.media.common.MediaStat;
import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

import java.util.ArrayList;

public class PublishMagicStatusActivity extends AppCompatActivity implements View.OnClickListener {
    public final String TAG = PublishMagicStatusActivity.class.getSimpleName();
    /**
     * Intent extra keys. startPublishMagicStatusActivity writes them and onCreate reads them back,
     * so both must use the same key and value type for each extra.
     */
    private static final String EXTRA_PAGE_FROM = "key_page_from";
    private static final String EXTRA_CREATE_PATH = "key_magic_create_path";
    private static final String EXTRA_MAGIC_NAME = "key_magic_name";
    private static final String EXTRA_MAGIC_SIZE = "key_magic_size";
    private static final String EXTRA_PHOTO_LIST = "key_photo_info";
    private static final String EXTRA_MAGIC_STATUS_INFO = "key_magic_status_info";
    /**
     * Built when the activity is constructed, which happens on the main thread, so it posts to the
     * main looper. onCreate hands it to the preview view.
     */
    public Handler uiHandler = new Handler();
    public TextView titleView;
    public ImageView backButton;
    public TextView postButton;
    public View shareButton;
    public ImageView pauseButton;
    public TextView savePathView;
    public RadiusXMPreviewView renderView;
    /**
     * Stats object for the preview renderer only. The encoder gets its own postStat, so preview
     * playback and encoding never share counters.
     */
    public MediaStat previewStat;
    /**
     * Path of the created video. It feeds the preview, the metadata read and the share message. If
     * it is empty, sharing stops before anything is sent.
     */
    public String createPath;
    public String magicName;
    /**
     * Size type from the intent, defaulting to 0. It is used only when building the media to post.
     */
    public int magicSize;
    public TextView raldadorView;
    /**
     * A new encoder is created on each post click that gets past the guards. onDestroy releases it
     * and sets it to null.
     */
    public MediaFormater formatter;
    /**
     * composedMedia is the preview source built from createPath. postMedia is rebuilt from the
     * photos on each post and is what gets encoded.
     */
    public ComposedMedia composedMedia;
    public ComposedMedia postMedia;
    /**
     * This field is static, so it holds the listener of whichever instance ran onCreate last.
     * onDestroy unregisters this instance's own listener and clears the field only if it still
     * holds that listener.
     */
    public static PublishTaskListener publishListener;
    private PublishTaskListener ownPublishListener;
    /**
     * published stops further posting once an upload has succeeded. submitting blocks a second
     * encode while one is running. Both are changed through the static setters by the listener
     * classes.
     */
    public boolean published = false;
    public boolean submitting = false;
    /**
     * Created only on a post click. handleUploadStatus calls it without a null check, so upload
     * status must not arrive before a post has started.
     */
    public PostProgressDialog progressDialog;
    public PostProgressDialog.ProgressListener progressCallback = new PostProgressCallback(this);
    public DownloadItem uploadTask;
    /**
     * Starts empty so that a post without a caption sends "" rather than null.
     */
    public String caption = "";
    public ArrayList<PhotoInfo> photos;
    public XMPlayer.XMPlayerController player;
    public CheckBox termsCheckBox;
    public TextView termsText;
    public MagicStatusInfo statusInfo;
    public MediaFormater.Listener formaterListener = new MagicPublishFormatListener(this);
    public MediaStat postStat = new MediaStat();
    /**
     * Computed once when the activity is constructed. The encoder writes to this path and
     * publishMagicVideo reads the same path, so the two stay in step.
     */
    public String outputPath = PathConfig.getDirectory() + "/" + PathConfig.getFileName();
    public String resourceId;
    public String pageFrom;

    // Accessors used by the listener classes of this screen.
    public static String getCaption(PublishMagicStatusActivity activity) {
        return activity.caption;
    }

    public static boolean isSubmitting(PublishMagicStatusActivity activity) {
        return activity.submitting;
    }

    /**
     * Asks for an upload slot for a "magic" video only while nothing has been published.
     * MagicPublishCallback is given this activity to carry the flow on.
     */
    public static void uploadMagicVideo(PublishMagicStatusActivity activity) {
        if (!activity.published) {
            MagicPublisher.getInstance().requestUpload("magic", activity.pageFrom, new MagicPublishCallback(activity));
        }
    }

    public static MediaFormater getFormatter(PublishMagicStatusActivity activity) {
        return activity.formatter;
    }

    /**
     * Shows a plain success toast only when the coin badge is hidden, because a visible badge
     * means the reward path shows its own toast. It then submits at most one coin task, preferring
     * the share task over the share-video task. Availability is checked again just before each
     * request is built. The result comes back to onShareTaskResult or onShareVideoTaskResult.
     */
    public static void onShareSuccess(PublishMagicStatusActivity activity) {
        if (activity.raldadorView.getVisibility() != View.VISIBLE) {
            Context context = StatusApplication.appContext;
            ToastUtils.showText(context, context.getString(R.string.share_success), 0, 0);
        }
        if (RaldadorManager.getInstance().isShareTaskAvailable()) {
            RaldadorManager manager = RaldadorManager.getInstance();
            ResultCallback callback = result -> activity.onShareTaskResult(result);
            if (manager.isShareTaskAvailable()) {
                VcoinRequest request = new VcoinRequest();
                manager.taskRequester.submitTask("29", request, new HomeCoinCallback(manager, callback));
            }
        } else if (RaldadorManager.getInstance().isShareVideoTaskAvailable()) {
            RaldadorManager manager = RaldadorManager.getInstance();
            ResultCallback callback = result -> activity.onShareVideoTaskResult(result);
            if (manager.isShareVideoTaskAvailable()) {
                VcoinRequest request = new VcoinRequest();
                manager.taskRequester.submitTask("37", request, new Task37Callback(manager, callback));
            }
        }
    }

    /**
     * Duration comes from the preview player, not from the encoded file. The encoded file path is
     * passed in both path arguments, along with the current caption and page source.
     */
    public static void publishMagicVideo(PublishMagicStatusActivity activity) {
        PublishMediaInfo info = new PublishMediaInfo(activity.outputPath, activity.player.getDuration(), "magic", "magic");
        MagicPublisher publisher = MagicPublisher.getInstance();
        long duration = info.mDuration;
        String filePath = info.mFilePath;
        publisher.publishVideo(duration, filePath, filePath, activity.caption, "", "magic", activity.pageFrom);
    }

    public static void startCoverUpload(PublishMagicStatusActivity activity) {
        activity.uploadCoverImage();
    }

    public static TextView getRaldadorView(PublishMagicStatusActivity activity) {
        return activity.raldadorView;
    }

    public static TextView getTermsText(PublishMagicStatusActivity activity) {
        return activity.termsText;
    }

    public static String getTag(PublishMagicStatusActivity activity) {
        return activity.TAG;
    }

    public static ImageView getPauseButton(PublishMagicStatusActivity activity) {
        return activity.pauseButton;
    }

    public static XMPlayer.XMPlayerController getPlayer(PublishMagicStatusActivity activity) {
        return activity.player;
    }

    public static DownloadItem getUploadTask(PublishMagicStatusActivity activity) {
        return activity.uploadTask;
    }

    public static PostProgressDialog getProgressDialog(PublishMagicStatusActivity activity) {
        return activity.progressDialog;
    }

    public static boolean isPublished(PublishMagicStatusActivity activity) {
        return activity.published;
    }

    public static String getOutputPath(PublishMagicStatusActivity activity) {
        return activity.outputPath;
    }

    /**
     * context is cast to Activity, so a non-Activity context throws ClassCastException. The result
     * comes back to the caller under requestCode. The close button sets RESULT_OK when the screen
     * was not opened from "trending".
     */
    public static void startPublishMagicStatusActivity(Context context, String pageFrom, String createPath, String name, int sizeType, ArrayList<PhotoInfo> photos, MagicStatusInfo statusInfo, int requestCode) {
        Intent intent = new Intent(context, PublishMagicStatusActivity.class);
        intent.putExtra(EXTRA_PAGE_FROM, pageFrom);
        intent.putExtra(EXTRA_CREATE_PATH, createPath);
        intent.putExtra(EXTRA_PHOTO_LIST, photos);
        intent.putExtra(EXTRA_MAGIC_NAME, name);
        intent.putExtra(EXTRA_MAGIC_SIZE, sizeType);
        intent.putExtra(EXTRA_MAGIC_STATUS_INFO, statusInfo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Starts login with source "publish". MagicPublishLoginListener handles what happens
     * afterwards.
     */
    public final void loginToPublish() {
        AccountManager.Holder.instance.login(this, "publish", new MagicPublishLoginListener(this), true);
    }

    /**
     * A missing session counts as logged out, so the null check comes before the flag is read.
     */
    public final boolean isLoggedIn() {
        LoginSession loginSession = AccountManager.Holder.instance.accountState.session;
        if (loginSession == null) {
            return false;
        }
        return loginSession.loggedIn;
    }

    /**
     * Returns the crop path of the first photo that has one, or "" when none has. Example: crop
     * paths ["", "/a.jpg", "/b.jpg"] give "/a.jpg". photos must not be null, or the loop throws.
     */
    public String coverImage() {
        String coverImage = null;
        for (PhotoInfo photoInfo : photos) {
            if (!TextUtils.isEmpty(photoInfo.mCropImagePath)) {
                coverImage = photoInfo.mCropImagePath;
                break;
            }
        }
        return coverImage != null ? coverImage : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 256 is forwarded to the share manager. Every other result is left to
        // the superclass.
        if (requestCode == 256) {
            ShareManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.pause:
                // The pause overlay only resumes playback and hides itself. Pausing goes through
                // the render view case.
                BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "play");
                player.start();
                pauseButton.setVisibility(View.GONE);
                break;
            case R.id.post:
                // Login comes first, so logged-out users start no analytics, no pause and no
                // encode.
                if (!isLoggedIn()) {
                    loginToPublish();
                    return;
                }
                BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "share_submit");
                if (player.isPlaying()) {
                    BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "pause");
                    player.pause();
                    pauseButton.setVisibility(View.VISIBLE);
                }
                // The network check runs after playback is paused, so the preview stops even when
                // the post is refused for being offline.
                if (!NetworkUtils.isNetworkAvailable(StatusApplication.appContext)) {
                    ToastUtils.showToast(StatusApplication.appContext, R.string.network_unavailable_tips);
                    return;
                }
                // A second tap after a successful post only repeats the success toast. Another tap
                // while submitting does nothing, so only one encoder runs at a time.
                if (published) {
                    ToastUtils.showText(this, getString(R.string.post_success_toast), 0, 0);
                    return;
                }
                if (published || submitting) {
                    return;
                }
                // The posted video is encoded again from the photos and magicSize at 15 fps, not
                // copied from createPath. The media's width and height are truncated to int before
                // init. The encoder reports back through formaterListener.
                postMedia = BroadcastReporter.buildComposedMedia(resourceId, photos, magicSize);
                formatter = new MediaFormater();
                formatter.setListener(formaterListener);
                formatter.setMediaStat(postStat);
                formatter.setDataSource(postMedia);
                formatter.setFrameRate(15);
                formatter.init(outputPath, (int) postMedia.getWidth(),
                        (int) postMedia.getHeight(), 1024 * 1536);
                formatter.start();

                // progressCallback is attached before the dialog is shown. commitAllowingStateLoss
                // lets the dialog be added even after the activity's state has been saved.
                progressDialog = new PostProgressDialog();
                progressDialog.progressListener = progressCallback;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(progressDialog, "MagicPostProgressDialog");
                transaction.show(progressDialog);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.render_view:
                // Tapping the video toggles play and pause. The overlay button is shown exactly
                // while playback is paused.
                if (player.isPlaying()) {
                    BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "pause");
                    player.pause();
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "play");
                    player.start();
                    pauseButton.setVisibility(View.GONE);
                }
                break;
            case R.id.share:
                // The target package must be installed before any analytics are sent or playback
                // is paused.
                if (!AppInstallChecker.isInstalled(this, "com.whatsapp")) {
                    ToastUtils.showToast(this, R.string.share_whatsapp_not_exist);
                    return;
                }

                BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "share_submit");
                if (player.isPlaying()) {
                    BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "pause");
                    player.pause();
                    pauseButton.setVisibility(View.VISIBLE);
                }
                // ShareHelper.prepare and the callback run before the createPath check, so an
                // empty path still reaches them but sends nothing.
                ShareHelper.prepare();
                ShareCallback shareCallback = new ShareCallback(this);

                if (TextUtils.isEmpty(createPath)) {
                    return;
                }
                // Builds the share message from the created video and the configured channel, then
                // sets this screen's content type and stat id on it.
                String channelId = AppConfig.getInstance().shareConfig.channel;
                ShareMessage shareMsg = AppUtils.createUploadTask(createPath, channelId, "magic_make_complete");
                shareMsg.contentType = "vc_magic";
                shareMsg.statId = "0x10800161";
                ReportUtils.reportEvent(shareMsg.statEvent);

                if (TextUtils.isEmpty("com.whatsapp")) {
                    ShareManager.getInstance().share(this, shareMsg, null);
                } else {
                    ShareManager.getInstance().shareToPackage(this, "com.whatsapp", shareMsg, null);
                }
                // The result listener is set on the share manager's single shared field, so a
                // later share elsewhere replaces it.
                ShareManager.getInstance().shareResultListener = new ShareResultListener(this, shareCallback);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_magic_status);
        Intent intent = getIntent();
        // statusInfo is read on the next line without a null check, so callers must always supply
        // the status-info extra.
        if (intent != null) {
            createPath = intent.getStringExtra(EXTRA_CREATE_PATH);
            pageFrom = intent.getStringExtra(EXTRA_PAGE_FROM);
            magicName = intent.getStringExtra(EXTRA_MAGIC_NAME);
            magicSize = intent.getIntExtra(EXTRA_MAGIC_SIZE, 0);
            photos = intent.getParcelableArrayListExtra(EXTRA_PHOTO_LIST);
            statusInfo = intent.getParcelableExtra(EXTRA_MAGIC_STATUS_INFO);
            resourceId = statusInfo.getResourceId();
        }

        // Adds a close item to the title bar. When opened from "trending" it starts MainActivity
        // on the magic page. Otherwise it returns RESULT_OK and broadcasts PAGE_SHOW_ACTION so the
        // magic status fragment can react to being shown again.
        ViewGroup rightLayout = findViewById(R.id.nav_right_items);
        View rightItem = LayoutInflater.from(PublishMagicStatusActivity.this)
                .inflate(R.layout.activity_edit_profile_right_layout, null);
        TextView save = (TextView) rightItem.findViewById(R.id.save);
        save.setText(getString(R.string.close));
        save.setOnClickListener(view -> {
            if (TextUtils.equals(pageFrom, "trending")) {
                MainActivity.startSelf(PublishMagicStatusActivity.this,
                        "magic",
                        null, "magic_make_complete");
                finish();
            } else {
                BroadcastReporter.reportMagicMakeCompleteClick(pageFrom, statusInfo.getResourceId(), statusInfo.getTitle(), "close");
                setResult(RESULT_OK, new Intent());
                finish();
                BroadcastReporter.reportMagicStatusPageShow("magic_make_complete");
                LocalBroadcastManager.getInstance(PublishMagicStatusActivity.this).sendBroadcast(new Intent(MagicStatusFragment.PAGE_SHOW_ACTION));
            }
        });
        rightLayout.addView(rightItem);

        titleView = (TextView) findViewById(R.id.nav_title);
        titleView.setText(magicName);
        backButton = (ImageView) findViewById(R.id.nav_back);
        backButton.setOnClickListener(this);
        postButton = (TextView) findViewById(R.id.post);
        postButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        pauseButton = (ImageView) findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        savePathView = (TextView) findViewById(R.id.savePath);
        savePathView.setText(getString(R.string.magic_success_gallery));

        raldadorView = (TextView) findViewById(R.id.share_raldador);
        TextView shareTextView = (TextView) findViewById(R.id.share_text_view);

        // The coin badge uses the same priority as onShareSuccess, share task first and then
        // share-video task. The badge therefore shows the reward that a share will actually claim.
        if (RaldadorManager.getInstance().isShareTaskAvailable()) {
            raldadorView.setText("+" + RaldadorManager.getInstance().getShareTaskCoins());
            raldadorView.setVisibility(View.VISIBLE);
        } else if (RaldadorManager.getInstance().isShareVideoTaskAvailable()) {
            raldadorView.setText("+" + RaldadorManager.getInstance().getShareVideoTaskCoins());
            raldadorView.setVisibility(View.VISIBLE);
        } else {
            raldadorView.setVisibility(View.GONE);
        }

        termsCheckBox = (CheckBox) findViewById(R.id.check_box_terms_tips);
        termsText = (TextView) findViewById(R.id.login_terms_tips);

        // A logged-in user's terms box is locked as checked. Otherwise MagicPublishCheckListener
        // reacts to the user checking it.
        if (isLoggedIn()) {
            termsCheckBox.setChecked(true);
            termsCheckBox.setClickable(false);
        } else {
            termsCheckBox.setChecked(false);
            termsCheckBox.setOnCheckedChangeListener(new MagicPublishCheckListener(this));
        }

        // The clickable text needs at least two spans in the HTML string. The first gets the
        // POLICY tag, whose click opens the terms-of-use page, and the second gets TERMS, which
        // opens the privacy page. With fewer spans the layout's own text stays, but the movement
        // method is still set.
        Spanned spanned = Html.fromHtml(getString(R.string.post_term_tips));
        Object [] spans = spanned.getSpans(0, spanned.length(), Object.class);
        if (spans.length > 1) {
            SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spanned);

            Object hrefSpanPolicy = spans[0];
            int spanPolicyStart = spanned.getSpanStart(hrefSpanPolicy);
            int spanPolicyEnd = spanned.getSpanEnd(hrefSpanPolicy);
            TermsLinkSpan clickableSpanTerms = new TermsLinkSpan(TermsLinkSpan.POLICY);
            clickableHtmlBuilder.setSpan(clickableSpanTerms, spanPolicyStart, spanPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Object hrefSpanTerm = spans[1];
            int spanTermStart = spanned.getSpanStart(hrefSpanTerm);
            int spanTermEnd = spanned.getSpanEnd(hrefSpanTerm);
            TermsLinkSpan clickableSpanPolicy = new TermsLinkSpan(TermsLinkSpan.TERMS);
            clickableHtmlBuilder.setSpan(clickableSpanPolicy, spanTermStart, spanTermEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsText.setText(clickableHtmlBuilder);
        }
        termsText.setMovementMethod(new LinkMovementMethod());

        // The preview has its own stats object. The player controller comes from the view and is
        // used by every later play or pause call.
        renderView = (RadiusXMPreviewView) findViewById(R.id.render_view);
        renderView.setOnClickListener(this);
        previewStat = new MediaStat();
        renderView.setMediaStat(previewStat);
        player = renderView.getXMPlayerController();
        new StringBuilder("activity_create width=").append(renderView.getWidth())
                .append(" height=").append(renderView.getHeight()).append(" ").append(ClientInfo.description).toString();
        renderView.setUIHandler(uiHandler);
        ComposedMedia composedMedia = null;
        // If the metadata cannot be read, composedMedia stays null and the preview is given a null
        // source.
        MediaMetadataReader.Info info = MediaMetadataReader.extractInfo(createPath);
        if (info != null) {
            int videoWidth = info.width;
            int videoHeight = info.height;
            // The root media and its layout both take the video's size, with the centre at half of
            // each side. For example, 720x1280 gives a centre of (360, 640) and a transparent
            // background.
            composedMedia = LogUtil.createComposedMedia(videoWidth, videoHeight);
            XMLayout layout = new XMLayout();
            layout.centerPoint = new Point(videoWidth / 2, videoHeight / 2);
            layout.alpha = 1.0f;
            layout.width = videoWidth;
            layout.height = videoHeight;
            layout.backgroundColor = new Color(0f, 0f, 0f, 0f);
            XMTimeLayout timeLayout = LogUtil.createTimeLayout(composedMedia, layout);
            timeLayout.startTime = 0;
            timeLayout.fileStartTime = 0;
            timeLayout.duration = -1;
            composedMedia.setTimeLayout(timeLayout);
            String filepath = createPath;
            // The video is added as the single child with the same size, centre and a scale of
            // 1.0, so it fills the root frame with no offset.
            MediaObject videoObj = new com.cyvolio.xlmediasdk.media.xmobject.XMVideoObject(filepath);
            XMLayout layout1 = new XMLayout();
            layout1.width = videoWidth;
            layout1.height = videoHeight;
            layout1.centerPoint = new Point(videoWidth / 2, videoHeight / 2);
            layout1.alpha = 1.0f;
            layout1.backgroundColor = new Color(0f, 0f, 0f, 0f);
            layout1.scale = 1.0f;
            XMTimeLayout timeLayout1 = LogUtil.createTimeLayout(videoObj, layout1);
            timeLayout1.startTime = 0;
            timeLayout1.fileStartTime = 0;
            timeLayout1.duration = -1;
            videoObj.setTimeLayout(timeLayout1);
            composedMedia.addSubMediaObject(videoObj);
        }
        this.composedMedia = composedMedia;
        renderView.setDataSource(composedMedia);
        renderView.setOnListener(new PreviewStateListener(this));
        renderView.setDisplay(true);
        // Playback starts at once and is not repeated. PreviewStateListener, set above, receives
        // the player's state changes.
        player.start();
        player.setRepeatPlay(false);
        pauseButton.setVisibility(View.GONE);

        // 注册回调，监听上传成功，失败的回调
        publishListener = new PublishEventListener(this);
        // Keeps this instance's own listener, so onDestroy unregisters the right one even after a
        // newer instance has replaced the static field.
        ownPublishListener = publishListener;
        DownloadListenerRegistry.getInstance().register(publishListener);

        // 数据上报
        String fromTag = pageFrom;
        // The resource id is reported under the "imgurl" key and the title under "imgname".
        String resouceId = statusInfo.getResourceId();
        String title = statusInfo.getTitle();
        AnalyticsEvent event = BroadcastReporter.buildMagicMakeEvent("magic_make_complete_show");
        event.put("from", fromTag);
        event.put("imgurl", resouceId);
        event.put("imgname", title);
        ReportUtils.sendReport(event);
    }

    @Override
    public void onDestroy() {
        // 取消上传成功，失败的回调
        if (ownPublishListener != null) {
            DownloadListenerRegistry.getInstance().unregister(ownPublishListener);
            if (publishListener == ownPublishListener) {
                publishListener = null;
            }
            ownPublishListener = null;
        }
        // Display is turned off and the callbacks are detached before the view is destroyed, so no
        // late frame or callback reaches a finished activity.
        if (renderView != null) {
            renderView.setDisplay(false);
            renderView.setPicCallBack(null);
            renderView.setCallback(null);
            renderView.onDestroy();
        }
        if (formaterListener != null) {
            formaterListener = null;
        }
        // Releasing the encoder stops any encode still running when the screen closes. Setting it
        // to null makes getFormatter return null afterwards.
        if (formatter != null) {
            formatter.release();
        }
        formatter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and shows the overlay, so the user resumes it by hand
        // on return.
        if (player.isPlaying()) {
            player.pause();
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Publishes the first cropped photo as a "cover" image with duration 0. Nothing is published
     * when no photo has a crop path.
     */
    public void publishMagicImage() {
        String coverImage = coverImage();
        if (TextUtils.isEmpty(coverImage)) {
            return;
        }
        PublishMediaInfo pmi = new PublishMediaInfo(coverImage, 0L, "image",
                "cover");
        MagicPublisher.getInstance().publishImage(pmi.mFilePath, pmi.mFilePath, "", "cover", pageFrom);
    }

    /**
     * Asks for an upload slot for the cover. MagicPublishNetListener carries on from there.
     */
    public final void uploadCoverImage() {
        MagicPublisher.getInstance().requestUpload("cover", pageFrom, new MagicPublishNetListener(this));
    }

    /**
     * A null result is ignored. On success the coin toast is posted one second later. A result
     * that failed but is completed just hides the badge, because nothing is left to earn.
     */
    public void onShareTaskResult(TaskResult result) {
        if (result != null) {
            Context context = StatusApplication.appContext;
            if (result.success) {
                String coins = "+" + result.coins;
                CoinToastRunnable toastRunnable = new CoinToastRunnable(this, context, coins);
                TaskExecutor.mainHandler.postDelayed(toastRunnable, 1000L);
            } else if (result.completed) {
                raldadorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same branching as onShareTaskResult. The delayed runnable shows the share-video reward
     * toast, refreshes the reward tracker and hides the badge.
     */
    public void onShareVideoTaskResult(TaskResult result) {
        if (result != null) {
            Context context = StatusApplication.appContext;
            if (result.success) {
                String coins = "+" + result.coins;
                Runnable runnable = () -> {
                    CoinShareHelper.showRewardToast(context, context.getResources().getString(R.string.home_coin_share_video), coins);
                    CoinRewardTracker.refresh();
                    raldadorView.setVisibility(View.GONE);
                };
                TaskExecutor.mainHandler.postDelayed(runnable, 1000L);
            } else if (result.completed) {
                raldadorView.setVisibility(View.GONE);
            }
        }
    }

    public static void startLogin(PublishMagicStatusActivity activity) {
        activity.loginToPublish();
    }

    /**
     * Each setter returns the value it stores, so the listener classes can use the call as an
     * expression.
     */
    public static String setCaption(PublishMagicStatusActivity activity, String caption) {
        activity.caption = caption;
        return caption;
    }

    public static boolean setSubmitting(PublishMagicStatusActivity activity, boolean submitting) {
        activity.submitting = submitting;
        return submitting;
    }

    public static CheckBox getTermsCheckBox(PublishMagicStatusActivity activity) {
        return activity.termsCheckBox;
    }

    public static void dispatchUploadStatus(PublishMagicStatusActivity activity, DownloadItem task, int status) {
        activity.handleUploadStatus(task, status);
    }

    public static boolean setPublished(PublishMagicStatusActivity activity, boolean published) {
        activity.published = published;
        return published;
    }

    public static DownloadItem setUploadTask(PublishMagicStatusActivity activity, DownloadItem task) {
        activity.uploadTask = task;
        return task;
    }

    /**
     * The status argument and task.status are two separate values. Arguments of 10 or more go to
     * the dialog as progress, for example 45 gives setProgress(45), while 5 is skipped. Task
     * status 3 counts as failed only while the app is in the foreground and an upload task is set.
     * Task status 7 dismisses the dialog and shows the default toast.
     */
    public final void handleUploadStatus(DownloadItem task, int status) {
        if (status >= 10) {
            progressDialog.setProgress(status);
        }
        switch (task.status) {
            case 3:
                if (AppForegroundState.getInstance().isForeground()
                        && uploadTask != null) {
                    // The failed task is removed from the registry. The toast and dismiss run on
                    // the UI thread, because this method may be called off it.
                    DownloadListenerRegistry.getInstance().removeTask(uploadTask);
                    TaskExecutor.runOnUiThread(() -> {
                        ToastUtils.showText(PublishMagicStatusActivity.this, getString(R.string.post_failed_toast),
                                0, 0);
                        progressDialog.dismiss();
                    });
                    // Elapsed time is measured from the task's start. For example, a start of 1000
                    // ms and a now of 4500 ms report 3500 ms with result "fail".
                    long now = System.currentTimeMillis();
                    PublishStats.reportResult(uploadTask.type, uploadTask.id, "fail",
                            "cancel", uploadTask.from, now - uploadTask.startTime);
                }
                break;
            case 7:
                progressDialog.dismiss();
                ToastUtils.showDefault(this);
                break;
        }
    }

    /**
     * A URLSpan whose "URL" is one of the two tags. A click maps the tag to a page opened through
     * UrlRouter, and an empty or unknown tag does nothing.
     */
    class TermsLinkSpan extends URLSpan {

        public static final String TERMS = "Terms";
        public static final String POLICY = "Policy";

        public TermsLinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {

            if (TextUtils.isEmpty(getURL())) {
                return;
            }
            if (TextUtils.equals(TERMS, getURL())) {
                UrlRouter.openUrlWithSource(AppContext.getContext(),
                        "http://m.clipapp.example/privacy-policy/app-privacy-policy.html",
                        AppContext.getContext().getString(R.string.settings_policy_title), "me_operation_site");
            } else if (TextUtils.equals(POLICY, getURL())) {
                UrlRouter.openUrlWithSource(AppContext.getContext(),
                        "http://m.clipapp.example/privacy-policy/app-terms-of-use.html",
                        AppContext.getContext().getString(R.string.settings_terms_title), "me_operation_site");
            }
        }

        /**
         * Draws the link text white and without an underline, overriding the default link style
         * after the superclass has applied it.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {

            super.updateDrawState(ds);
            ds.setColor(android.graphics.Color.parseColor("#FFFFFF"));
            ds.setUnderlineText(false);
        }
    }
}
