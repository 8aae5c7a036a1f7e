/*
 * Shows one template's detail screen, lets the user fill its photo slots, and exports the result.
 * The template info comes from the launching intent or, when only an id is given, from a
 * MagicNetFetcher whose callback finishes setup. Startup runs initView, initVodPlayer, initPreview
 * and checkLocalCache in that order. checkLocalCache either reuses the unpacked template folder
 * and plays a composed preview, or clears the folder, plays the template's video and starts a
 * MagicDownloader. Chosen photos come back through onActivityResult and rebuild the preview.
 * startMake adds an ExportFragment whose callback opens the publish screen, and the static
 * accessors let the separate listener classes read and write this activity's fields.
 */
package com.brinelin.clipstatusvideo.main.magic;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.account.AccountManager;
import app.sdk.account.callback.LoginCompletionListener;
import app.base.client.ClientInfo;
import app.image.ImageLoader;
import app.clip.status.loader.api.ImageSource;
import app.home.HomePrefs;
import app.magic.listeners.MagicMakerAnimatorListener;
import app.magic.listeners.MagicMakerDeleteDialogListener;
import app.magic.listeners.MagicMakerCallback;
import app.magic.listeners.MagicMakerLoginListener;
import app.magic.listeners.MagicMakerNetErrorListener;
import app.magic.listeners.MagicMakerPlayerListener;
import app.magic.listeners.MagicMakerPosterProvider;
import app.magic.listeners.MagicMakerPublishListener;
import app.clip.status.main.magic.adapter.MagicPhotoAdapter;
import app.clip.status.main.magic.export.ExportFragment;
import app.clip.status.main.magic.export.MagicDownloader;
import core.app.feature.main.magic.config.PathConfig;
import app.magic.report.BroadcastReporter;
import app.widget.toast.ToastUtils;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.main.magic.network.MagicNetFetcher;
import com.brinelin.clipstatusvideo.main.magic.ui.NetWorkErrorDialog;
import com.brinelin.clipstatusvideo.main.magic.ui.XLXMPreviewView;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;
import com.brinelin.clipstatusvideo.ui.widget.RatioVideoContainerView;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.cyvolio.vodplayer.EmbeddedVodPlayer;
import com.cyvolio.vodplayer.bean.VodParam;
import com.cyvolio.xlmediasdk.media.common.MediaStat;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Plays two preview surfaces: an EmbeddedVodPlayer for the template's video while assets are
 * missing, and an XLXMPreviewView driven by playerController once local assets exist.
 */
public class MagicMakerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Extra keys: KEY_MAGIC_STATUS holds a parcelable MagicStatusInfo, and KEY_RESOURCE_ID holds
     * an id string that onCreate fetches details for when no MagicStatusInfo was passed.
     */
    public static final String KEY_MAGIC_STATUS = "key_magic_status";
    public static final String KEY_RESOURCE_ID = "key_magic_id";

    public static final String KEY_PAGE_FROM = "key_page_from";

    public final String TAG = MagicMakerActivity.class.getSimpleName();

    public String title;

    /**
     * Number of photo slots, defaulting to 1 until onCreate copies it from statusInfo or
     * setPictureNum writes it; it sizes every buildPhotoList call and every composed media built
     * here.
     */
    public int pictureCount = 1;

    public String resourceId;

    // 是否已经裁剪过图片
    public boolean hasCroppedImages = false;

    /**
     * Set by startMake to the export directory plus a file name; exportCallback only publishes
     * when this is non-empty and the export succeeded.
     */
    public String outputPath;

    /**
     * Copied from statusInfo in initView and used there only to pick the singular or plural "needs
     * pictures" text.
     */
    public int pictureNum;

    /**
     * True once the template folder is usable; gates the slot click, startMake and the cleanup
     * branch in onDestroy, and is false again whenever checkLocalCache starts a download.
     */
    public boolean downloaded = false;

    public DeleteFileDialog exitDialog = null;

    public NetWorkErrorDialog networkErrorDialog = null;

    // 点击模板动画属性
    public static long guestAnimDuration = 1000L;
    /**
     * Created by showGuestAnimation; a slot click cancels it and hides guestView.
     */
    public AnimatorSet guestAnimator;
    /**
     * Built during construction with a reference to this activity, so the listener can reach its
     * fields through the static accessors.
     */
    public AnimatorListenerAdapter animatorListener = new MagicMakerAnimatorListener(this);

    /**
     * Registered with AccountManager in onResume and removed in onPause.
     */
    public LoginCompletionListener lifecycleListener = new MagicMakerLoginListener(this);

    public String magicId;
    public String pageFrom;

    /**
     * Handed to previewView in initPreview.
     */
    public MediaStat mediaStat = new MediaStat();

    /**
     * Main-thread handler given to previewView; onDestroy clears every pending callback and
     * message on it.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Launches by id only, so onCreate finds no MagicStatusInfo and fetches the details over the
     * network.
     */
    public static void startMagicMakerActivity(Context context,
                                               String magicId,
                                               String pageFrom) {
        Intent intent = LogUtil
                .buildIntent(context, MagicMakerActivity.class, KEY_RESOURCE_ID, magicId);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) { // 确保从非activity启动时不会发生crash
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Launches with full template info, so onCreate skips the fetch and runs the whole setup at
     * once.
     */
    public static void startMagicMakerActivity(Context context,
                                               MagicStatusInfo statusInfo,
                                               String pageFrom) {
        Intent intent = new Intent(context, MagicMakerActivity.class);
        intent.putExtra(KEY_MAGIC_STATUS, statusInfo);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        if (!(context instanceof Activity)) { // 确保从非activity启动时不会发生crash
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 供外部监听类访问界面状态
    public static void initPhotoView(MagicMakerActivity activity) {
        activity.initPreview();
    }

    /**
     * Most static helpers below simply read or write one field; the init wrappers map
     * initHeaderView to initView, initPreviewView to initVodPlayer, initPhotoView to initPreview
     * and initBottomView to checkLocalCache.
     */
    public static void initBottomView(MagicMakerActivity activity) {
        activity.checkLocalCache();
    }

    public static ProgressBar accessLoadingBar(MagicMakerActivity activity) {
        return activity.loadingBar;
    }

    public static MagicStatusInfo getStatusInfo(MagicMakerActivity activity) {
        return activity.statusInfo;
    }

    public static ErrorBlankView getErrorLayout(MagicMakerActivity activity) {
        return activity.errorBlankView;
    }

    public static String accessMagicId(MagicMakerActivity activity) {
        return activity.magicId;
    }

    public static MagicNetFetcher accessNetFetcher(MagicMakerActivity activity) {
        return activity.netFetcher;
    }

    public static String getTag(MagicMakerActivity activity) {
        return activity.TAG;
    }

    public static ImageView getPauseView(MagicMakerActivity activity) {
        return activity.pauseView;
    }

    public static XMPlayer.XMPlayerController getPlayerController(MagicMakerActivity activity) {
        return activity.playerController;
    }

    public static String getPageFrom(MagicMakerActivity activity) {
        return activity.pageFrom;
    }

    public static ComposedMedia getComposedMedia(MagicMakerActivity activity) {
        return activity.composedMedia;
    }

    public static XLXMPreviewView getPreviewView(MagicMakerActivity activity) {
        return activity.previewView;
    }

    public static MagicPhotoAdapter getAdapter(MagicMakerActivity activity) {
        return activity.adapter;
    }

    public static ProgressBar getProgressBar(MagicMakerActivity activity) {
        return activity.progressBar;
    }

    public static void callShowGuestAnimation(MagicMakerActivity activity) {
        activity.showGuestAnimation();
    }

    /**
     * Creates the dialog once and reuses it; when it is already showing nothing happens, otherwise
     * a new MagicMakerNetErrorListener is attached before each show.
     */
    public static void showNetworkErrorDialog(MagicMakerActivity activity) {
        if (activity.networkErrorDialog == null || !activity.networkErrorDialog.isShowing()) {
            if (activity.networkErrorDialog == null) {
                activity.networkErrorDialog = new NetWorkErrorDialog(activity, R.layout.network_error_dialog);
            }
            activity.networkErrorDialog.setCanceledOnTouchOutside(true);
            activity.networkErrorDialog.setOnClickListener(new MagicMakerNetErrorListener(activity));
            activity.networkErrorDialog.show();
        }
    }

    public static ImageView getGuestView(MagicMakerActivity activity) {
        return activity.guestView;
    }

    public static boolean isWaitingForCache(MagicMakerActivity activity) {
        return activity.waitingForCache;
    }

    public static void callStartMake(MagicMakerActivity activity) {
        activity.startMake();
    }

    public static DeleteFileDialog getExitDialog(MagicMakerActivity activity) {
        return activity.exitDialog;
    }

    public static NetWorkErrorDialog getNetworkErrorDialog(MagicMakerActivity activity) {
        return activity.networkErrorDialog;
    }

    public static int getPictureCount(MagicMakerActivity activity) {
        return activity.pictureCount;
    }

    public static MagicDownloader getRetryHandler(MagicMakerActivity activity) {
        return activity.downloader;
    }

    public static String getResourceId(MagicMakerActivity activity) {
        return activity.resourceId;
    }

    public static View getLoadingView(MagicMakerActivity activity) {
        return activity.loadView;
    }

    public static void initHeaderView(MagicMakerActivity activity) {
        activity.initView();
    }

    public static void initPreviewView(MagicMakerActivity activity) {
        activity.initVodPlayer();
    }

    /**
     * The setters return the value they were given, so a caller can assign and use it in one
     * expression.
     */
    public static MagicStatusInfo setMagicStatusInfo(MagicMakerActivity activity, MagicStatusInfo info) {
        activity.statusInfo = info;
        return info;
    }

    public static boolean setWaitingForCache(MagicMakerActivity activity, boolean waiting) {
        activity.waitingForCache = waiting;
        return waiting;
    }

    public static ComposedMedia setComposedMedia(MagicMakerActivity activity, ComposedMedia media) {
        activity.composedMedia = media;
        return media;
    }

    public static String setResourceId(MagicMakerActivity activity, String resourceId) {
        activity.resourceId = resourceId;
        return resourceId;
    }

    public static ArrayList<PhotoInfo> getPhotoList(MagicMakerActivity activity, String resourceId,
                                                            int pictureNum, boolean download) {
        return activity.buildPhotoList(resourceId, pictureNum, download);
    }

    public static String setMagicTitle(MagicMakerActivity activity, String title) {
        activity.title = title;
        return title;
    }

    public static boolean setDownloaded(MagicMakerActivity activity, boolean downloaded) {
        activity.downloaded = downloaded;
        return downloaded;
    }

    public static DeleteFileDialog setExitDialog(MagicMakerActivity activity, DeleteFileDialog dialog) {
        activity.exitDialog = dialog;
        return dialog;
    }

    public static NetWorkErrorDialog setNetworkErrorDialog(MagicMakerActivity activity, NetWorkErrorDialog dialog) {
        activity.networkErrorDialog = dialog;
        return dialog;
    }

    /**
     * Writes pictureCount, not pictureNum, so the new value reaches later buildPhotoList and
     * composed-media calls.
     */
    public static int setPictureNum(MagicMakerActivity activity, int count) {
        activity.pictureCount = count;
        return count;
    }

    /**
     * statusInfo, title, pictureCount and resourceId are taken from the intent; without a
     * MagicStatusInfo they stay unset until the fetch callback supplies them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_magic_maker);
        Intent intent = getIntent();
        if (intent != null) {
            pageFrom = intent.getStringExtra(KEY_PAGE_FROM);
            statusInfo = intent.getParcelableExtra(KEY_MAGIC_STATUS);
            magicId = intent.getStringExtra(KEY_RESOURCE_ID);
            if (statusInfo != null) {
                title = statusInfo.getTitle();
                pictureCount = statusInfo.getPictureNum();
                resourceId = statusInfo.getResourceId();
            }
        }

        // These views are looked up before branching because the fetch path shows loadView and
        // sets titleView before initView has run.
        contentView = findViewById(org.devio.takephoto.R.id.content);
        loadView = findViewById(R.id.load_view);
        loadingBar = findViewById(R.id.loading);
        mErrorBlankContainer = findViewById(R.id.error_blank_container);
        errorBlankView = findViewById(R.id.error_blank_layout);
        titleView = findViewById(R.id.nav_title);
        // Fetch path: a placeholder title and the loading view stay up while the fetcher runs, and
        // the remaining setup is left to fetchListener.
        if (statusInfo == null && !TextUtils.isEmpty(magicId)) {
            // 如果没有预置数据，且有magicid，再去拉取数据
            titleView.setText("Magic");
            loadView.setVisibility(View.VISIBLE);
            if (netFetcher == null) {
                netFetcher = new MagicNetFetcher();
            }
            // The listener is set before fetchDetail so a quick reply is not missed; the fetcher
            // is created only if none exists yet.
            netFetcher.setListener(fetchListener);
            netFetcher.fetchDetail(magicId);
        } else {
            // Full setup in the order the later steps need: initView creates adapter and
            // progressBar, initVodPlayer creates vodPlayer and videoContainer, and initPreview
            // creates previewView and playerController, all of which checkLocalCache uses.
            initView();
            initVodPlayer();
            initPreview();
            checkLocalCache();
        }
        // Records when this screen was entered under the home prefs key "key_pre_enter_magic".
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.putLong(HomePrefs.SingletonHolder.INSTANCE.prefs.preferences, "key_pre_enter_magic",
                currentTimeMillis);
    }

    @Override
    public void onPause() {
        // Pauses whichever player is running and shows the pause button, so playback does not
        // continue in the background and returning shows a resumable state.
        if (playerController != null && playerController.isPlaying()) {
            playerController.pause();
            pauseView.setVisibility(View.VISIBLE);
        }

        if (vodPlayer != null && vodPlayer.isPlaying()) {
            vodPlayer.pause();
            pauseView.setVisibility(View.VISIBLE);
        }

        // A showing export dialog is dismissed, and the reference is cleared either way, so
        // startMake always builds a new fragment.
        if (exportFragment != null && exportFragment.isVisible()) {
            exportFragment.dismiss();
        }
        exportFragment = null;

        // Removing the login listener here and adding it in onResume means login results are only
        // delivered while this screen is in the foreground.
        AccountManager.SingletonHolder.INSTANCE.listeners.remove(lifecycleListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountManager.SingletonHolder.INSTANCE.addListener(lifecycleListener);
    }

    @Override
    public void onDestroy() {
        // Dropping pending work on uiHandler first keeps queued preview callbacks from running
        // after the views are torn down.
        uiHandler.removeCallbacksAndMessages(null);

        // With assets downloaded the preview gets its full onDestroy; otherwise only its callbacks
        // are detached and the reference dropped.
        if (previewView != null && downloaded) {
            previewView.setDisplay(false);
            previewView.setPicCallBack(null);
            previewView.onDestroy();
        } else if (previewView != null) {
            previewView.setPicCallBack(null);
            previewView.setDisplay(false);
            previewView.setOnListener(null);
            previewView = null;
        }

        // The video player is released whenever it was created, whichever preview branch ran.
        if (vodPlayer != null) {
            vodPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * Needs titleView from onCreate; shows the content and hides the loading view, then fills the
     * header from statusInfo and builds the photo strip.
     */
    public final void initView() {
        contentView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        providerView = findViewById(R.id.provider);
        magicNumberView = findViewById(R.id.magic_number);
        if (statusInfo != null) {
            pictureNum = statusInfo.getPictureNum();
            titleView.setText(statusInfo.getTitle());
            // For example a count of 3 picks the plural string and 1 the singular; 0 or a negative
            // count also falls to the singular string.
            if (pictureNum > 1) {
                magicNumberView.setText(String.format(getString(R.string.create_magic_need_pictures), pictureNum));
            } else {
                magicNumberView.setText(String.format(getString(R.string.create_magic_need_picture), pictureNum));
            }

            // The provider line is only filled when the template names a provider; otherwise the
            // view keeps its layout text.
            if (!TextUtils.isEmpty(statusInfo.getProvider())) {
                providerView.setText(String.format(getString(R.string.provide), statusInfo.getProvider()));
            }
        }

        navBackView = findViewById(R.id.nav_back);
        navBackView.setOnClickListener(this);
        blurBackgroundView = findViewById(R.id.magic_blurbackground);
        recyclerView = findViewById(R.id.recycle_view);
        adapter = new MagicPhotoAdapter();
        adapter.setHasStableIds(true);
        // A slot click only works after download: it pauses whichever player is active and opens
        // photo selection at that slot with the current list.
        adapter.onItemClickListener = position -> {
            if (downloaded) {
                pauseView.setVisibility(View.VISIBLE);
                // If the video preview was the active one it is paused, released and hidden, and
                // vodWasPlaying is cleared so later play and pause actions go to playerController.
                if (vodWasPlaying) {
                    vodWasPlaying = false;
                    vodPlayer.pause();
                    vodPlayer.release();
                    videoContainer.setVisibility(View.GONE);
                } else {
                    playerController.pause();
                }

                previewView.setVisibility(View.VISIBLE);

                // The result comes back in onActivityResult under REQUEST_SELECT_PHOTO.
                MagicMultPhotoSelectActivity.startMagicMultPhotoSelectActivity(MagicMakerActivity.this,
                        pageFrom, getString(R.string.select_photo), statusInfo, position,
                        (ArrayList<PhotoInfo>) adapter.photoList, REQUEST_SELECT_PHOTO);
            } else {
                ToastUtils.show(MagicMakerActivity.this, getString(R.string.downloading_magic),
                        Toast.LENGTH_SHORT, 0);
            }
            // Any click, even one refused while downloading, stops the guide animation for good.
            if (guestAnimator != null) {
                guestAnimator.cancel();
                guestView.setVisibility(View.GONE);
            }
        };
        // Orientation is set twice; the later call wins, so the photo strip scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        TextView createView = findViewById(R.id.create);
        guestView = findViewById(R.id.guest);
        progressBar = findViewById(R.id.pbr_progress);
        progressBar.setOnClickListener(this);
        // Loads the blurred background through a provider built from this activity.
        ImageLoader.display((ImageSource) new MagicMakerPosterProvider(this), (View) blurBackgroundView);
    }

    /**
     * Request codes matched in onActivityResult: 2011 for photo selection, 2012 for the publish
     * screen started by exportCallback.
     */
    private static final int REQUEST_SELECT_PHOTO = 2011;

    private static final int REQUEST_EXPORT = 2012;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick replaces the slots; a cancel resets to the template's default images
        // only if no cropped photo was ever applied, so earlier edits survive a cancel.
        if (requestCode == REQUEST_SELECT_PHOTO) {

            // 选完照片需要重置播放模板，用最新选择的照片生成预览
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The extra is read under the key "extra_photo_info"; a missing extra or null
                    // list leaves the current slots untouched.
                    ArrayList<PhotoInfo> photoInfoList = data.getParcelableArrayListExtra("extra_photo_info");
                    if (photoInfoList != null) {
                        applyPhotos(photoInfoList);
                    }
                }
            } else {
                if (!hasCroppedImages) {
                    // 没有裁剪过图片时返回，直接用默认图片进行展示
                    ArrayList<PhotoInfo> photeInfo = buildPhotoList(resourceId, pictureCount, true);
                    applyPhotos(photeInfo);
                }
            }
        } else if (requestCode == REQUEST_EXPORT) {
            // A successful publish closes this screen as well; any other result returns the user
            // here with the photos kept.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Enabled dispatcher callbacks, such as those registered by fragments, take the back press
     * first; only when there are none does the exit check run.
     */
    @Override
    public void onBackPressed() {
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            handleExit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                handleExit();
                break;
            // Resumes whichever preview was last active: the video when vodWasPlaying is set,
            // otherwise the composed preview, which is made visible first.
            case R.id.pause:
                BroadcastReporter.reportMagicMakeDetailClick(pageFrom,
                        statusInfo.getResourceId(), statusInfo.getTitle(), "play");
                if (vodWasPlaying) {
                    vodPlayer.play();
                } else {
                    previewView.setVisibility(View.VISIBLE);
                    playerController.start();
                }
                pauseView.setVisibility(View.GONE);

                break;
            // Without an access token the login flow starts and waitingForCache is set, which
            // other classes read through isWaitingForCache; with a token the make step runs at
            // once.
            case R.id.pbr_progress: {
                AccountManager accountManager = AccountManager.SingletonHolder.INSTANCE;
                if (accountManager.session.accessToken == null) {
                    accountManager.login();
                    waitingForCache = true;
                } else {
                    startMake();
                }
                break;
            }
            // Tapping the composed preview toggles playback, reports the matching event and keeps
            // the pause button in step.
            case R.id.render_view:
                if (playerController.isPlaying()) {
                    playerController.pause();
                    BroadcastReporter.reportMagicMakeDetailClick(pageFrom,
                            statusInfo.getResourceId(), statusInfo.getTitle(), "pause");
                    pauseView.setVisibility(View.VISIBLE);
                } else {
                    BroadcastReporter.reportMagicMakeDetailClick(pageFrom,
                            statusInfo.getResourceId(), statusInfo.getTitle(), "play");
                    playerController.start();
                    previewView.setVisibility(View.VISIBLE);
                    pauseView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public ImageView guestView;
    public View contentView;
    public View loadView;
    public ProgressBar loadingBar;
    public FrameLayout mErrorBlankContainer;
    public ErrorBlankView errorBlankView;

    public ProgressBar progressBar;

    public ImageView navBackView;
    public ImageView blurBackgroundView;
    public TextView providerView;
    public TextView magicNumberView;
    public RecyclerView recyclerView;
    public MagicPhotoAdapter adapter;

    public TextView titleView;

    public RatioVideoContainerView videoContainer;

    public ImageView pauseView;
    public XLXMPreviewView previewView;
    public EmbeddedVodPlayer vodPlayer;

    /**
     * Controller of previewView, fetched in initPreview; null until then.
     */
    public XMPlayer.XMPlayerController playerController;
    public ComposedMedia composedMedia;

    public MagicStatusInfo statusInfo;

    /**
     * Set in startMake and cleared in onPause.
     */
    public ExportFragment exportFragment;
    /**
     * Receives the export result: with a non-empty outputPath and success it reports success and
     * opens the publish screen with the current photos; anything else is reported as a failure
     * with reason "cancel".
     */
    public ExportFragment.ExportCallback exportCallback = success -> {
        if (!TextUtils.isEmpty(outputPath) && success) {
            BroadcastReporter.reportMagicMakeLoadResult(pageFrom,
                    statusInfo.getResourceId(), statusInfo.getTitle(), "success", "");
            PublishMagicStatusActivity.startPublishMagicStatusActivity(this,
                    pageFrom, outputPath, title, pictureCount, (ArrayList<PhotoInfo>) adapter.photoList,
                    statusInfo, REQUEST_EXPORT);
        } else {
            BroadcastReporter.reportMagicMakeLoadResult(pageFrom,
                    statusInfo.getResourceId(), statusInfo.getTitle(), "fail", "cancel");
        }
    };

    /**
     * Built in startMake from the current slot photos and handed to the export fragment.
     */
    public ComposedMedia exportMedia;

    /**
     * Created at most once by checkLocalCache; the retry helper accessor returns this same
     * instance.
     */
    public MagicDownloader downloader;

    /**
     * True while the template video is the active preview; set when checkLocalCache starts a
     * download and cleared when a slot click releases the player.
     */
    public boolean vodWasPlaying = false;

    /**
     * Requires statusInfo, since every playback parameter is copied from it; the player loops the
     * template video.
     */
    public final void initVodPlayer() {
        videoContainer = findViewById(R.id.video_view);
        vodPlayer = new EmbeddedVodPlayer(videoContainer);
        vodPlayer.setLooping(true);

        videoContainer.setWidthFollowsHeight(true);
        videoContainer.setRatio(0.5694444F);

        // The video's URL, id, poster, title, category and duration all come from statusInfo, and
        // the play source is tagged "magic_make_detail".
        VodParam vodParam = VodParam.createVodParamWithOpenUri(statusInfo.getPlayUrl());
        vodParam.setResId(statusInfo.getResourceId());
        vodParam.setPosterUrl(statusInfo.getPosterUrl());
        vodParam.setTitle(statusInfo.getTitle());
        vodParam.setCategory(statusInfo.getCategory());
        vodParam.setFileTime(statusInfo.getDuration());
        vodParam.setPlayFrom("magic_make_detail");
        vodPlayer.setVodParam(vodParam);

        // Tapping the video toggles between playing and paused and shows or hides the pause
        // button.
        videoContainer.setOnClickListener(v -> {
            if (vodPlayer.isPlaying()) {
                vodPlayer.pause();
                pauseView.setVisibility(View.VISIBLE);
            } else {
                vodPlayer.play();
                pauseView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /** 对magic进行处理的网络访问 */
    public MagicNetFetcher netFetcher;

    /**
     * 检查本地缓存状态
     * 1、本地缓存不存在，执行下载
     * 2、本地缓存存在但不是最新的，则清除缓存，重新下载
     */
    public final void checkLocalCache() {
        // Requires resourceId and statusInfo and everything built by the three init methods.
        File magicParent, magicFile;
        magicParent = new File(PathConfig.getMagicDir());
        // Spaces in the id become underscores, so "Summer Fun" maps to the folder "Summer_Fun"
        // under the template directory.
        magicFile = new File(magicParent, resourceId.replace(" ", "_"));
        boolean needDownload = true;
        if (magicFile.exists()) {
            // 检测本地缓存是否最新, 获取本地记录时间和服务器更新时间，如果缓存记录不早于服务器更新时间，说明本地缓存是最新的
            // 不需要重新下载资源；没有服务器更新时间时直接使用本地缓存
            if (!TextUtils.isEmpty(statusInfo.getCreateAt())) {
                // The template's stored timestamp is read from home prefs under "magic_" plus the
                // id; an empty value leaves needDownload true.
                String saveTime = HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.getString("magic_" + resourceId, "");
                if (!TextUtils.isEmpty(saveTime)) {
                    // The trailing Z is matched as a literal, so both timestamps are read in the
                    // device's default zone; the same pattern on both keeps the comparison
                    // consistent.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    Date saveDate;
                    try {
                        saveDate = simpleDateFormat.parse(saveTime);
                        Date createDate = simpleDateFormat.parse(statusInfo.getCreateAt());
                        // Equal times count as fresh: a stored time one second after the server's
                        // create time, or the same instant, skips the download.
                        if (saveDate.getTime() >= createDate.getTime()) {
                            needDownload = false;
                        }
                    } catch (ParseException e) {
                        // 时间解析失败则重新下载
                    }
                }
            } else {
                needDownload = false;
            }
            // Cache hit: marks the template ready, fills the progress bar, builds the composed
            // preview and plays it instead of the video.
            if (!needDownload) {
                BroadcastReporter.reportMagicMakeDetailShow(pageFrom,
                        statusInfo.getResourceId(), statusInfo.getTitle());
                downloaded = true;
                progressBar.setProgress(100);
                progressBar.setClickable(true);
                // If no composed media can be built the method returns here, with downloaded
                // already true and the progress full, but the slots and preview left unset.
                composedMedia = BroadcastReporter.buildComposedMedia(resourceId, null, pictureCount);
                if (composedMedia == null) {
                    return;
                }
                // Slots are filled with the template's own images marked as downloaded, and the
                // preview is given the composed media.
                ArrayList<PhotoInfo> photoList = buildPhotoList(resourceId, pictureCount, true);
                adapter.photoList.clear();
                adapter.photoList = photoList;
                adapter.notifyDataSetChanged();
                previewView.setDataSource(composedMedia);
                ArrayList<PhotoInfo> refreshedList = buildPhotoList(resourceId, pictureCount, true);
                adapter.photoList.clear();
                adapter.photoList = refreshedList;
                adapter.notifyDataSetChanged();
                previewView.setVisibility(View.VISIBLE);
                previewView.setDisplay(true);
                playerController.start();

                // The video player is hidden, and the composed preview is not set to repeat.
                videoContainer.setVisibility(View.GONE);
                playerController.setRepeatPlay(false);
                pauseView.setVisibility(View.GONE);
                return;
            }
        }

        // 执行下载之前先清除本地缓存
        if (magicFile.exists() && magicFile.isDirectory()) {
            // Only the folder's direct entries are deleted; the folder itself stays, and a null
            // listing such as an I/O error skips the loop.
            File[] files = magicFile.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }

        // Until the download finishes, slot clicks and startMake show the "downloading" toast.
        downloaded = false;

        // The template video plays while assets download, and vodWasPlaying routes the pause
        // button to it.
        if (vodPlayer != null) {
            vodPlayer.play();
            vodWasPlaying = true;
        }

        previewView.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // The progress bar starts at 0 but stays clickable, so tapping it early reaches startMake,
        // which shows the downloading toast.
        progressBar.setClickable(true);

        // The downloader is created and started only once per activity, so a second call to this
        // method reuses it instead of starting another download.
        if (downloader == null) {
            downloader = new MagicDownloader(this, title, resourceId,
                    statusInfo.getMagicDownlodUrl(), pageFrom);
            downloader.executeDownloadTask();

            downloader.downloadListener = new MagicMakerPublishListener(this);
        }

        // Placeholder slots point at the expected image paths but are marked as not downloaded.
        ArrayList<PhotoInfo> photoList = buildPhotoList(resourceId, pictureCount, false);
        adapter.photoList.clear();
        adapter.photoList = photoList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Set when the make button had to start a login first.
     */
    public boolean waitingForCache = false;

    /**
     * Exports only when at least one cropped photo was applied and the template is ready;
     * otherwise a toast explains which condition is missing.
     */
    public final void startMake() {
        BroadcastReporter.reportMagicMakeDetailClick(pageFrom,
                statusInfo.getResourceId(),
                statusInfo.getTitle(), "make");

        if (hasCroppedImages && downloaded) {
            playerController.pause();
            pauseView.setVisibility(View.VISIBLE);

            exportMedia = BroadcastReporter.buildComposedMedia(resourceId,
                    (ArrayList<PhotoInfo>) adapter.photoList, pictureCount);

            // A new output path is made on every make, so each export writes its own file name
            // from PathConfig.
            outputPath = PathConfig.getExportDir() + "/" + PathConfig.getExportFileName();

            exportFragment = null;
            if (exportFragment == null) {
                ExportFragment fragment = new ExportFragment();
                fragment.composedMedia = exportMedia;
                fragment.outputPath = outputPath;
                fragment.callback = exportCallback;
                exportFragment = fragment;
            }
            // The fragment is added without a container and committed right away; the
            // allowing-state-loss form does not throw if the activity state has already been
            // saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(exportFragment, TAG)
                    .commitNowAllowingStateLoss();
        } else if (!downloaded) {
            // Checked after the first branch, so a ready template with no cropped photo reaches
            // the final toast.
            ToastUtils.show(MagicMakerActivity.this, getString(R.string.downloading_magic),
                    Toast.LENGTH_SHORT, 0);
        } else {
            ToastUtils.show(MagicMakerActivity.this, getString(R.string.create_magic_need_picture_default),
                    Toast.LENGTH_SHORT, 0);
        }
    }

    /** 退出编辑，有裁剪过的图片时弹窗确认 */
    public final void handleExit() {
        // A second exit request while the dialog is up is ignored, so the dialog is not stacked.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        // Nothing has been edited yet, so there is nothing to confirm and the screen closes.
        if (!hasCroppedImages) {
            finish();
            return;
        }

        // The dialog is created once and reused; a new MagicMakerDeleteDialogListener is attached
        // on each show.
        if (exitDialog == null) {
            exitDialog = new DeleteFileDialog(this, R.layout.edit_profile_exit_dialog);
        }
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickListener(new MagicMakerDeleteDialogListener(this));
        exitDialog.show();
    }

    /**
     * Animates from "from" to "to" and back within one duration, repeating forever; with 1.0, 0.8
     * and 1000 ms the view shrinks to 80% and recovers each second.
     */
    public final ObjectAnimator createPulseAnimator(View target, String propertyName,
                                                    float from, float to, long duration) {
        ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(target, propertyName, from, to, from);
        pulseAnimator.setDuration(duration);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        return pulseAnimator;
    }

    /**
     * Shows the guide pulse once per install: the flag is written right after starting, so later
     * calls skip it.
     */
    public final void showGuestAnimation() {
        boolean magicGuestShow = HomePrefs.SingletonHolder.INSTANCE.prefs.preferences
                .getBoolean("key_magic_guest_show", false);
        if (!magicGuestShow) {
            guestView.setVisibility(View.VISIBLE);
            guestAnimator = new AnimatorSet();
            // Both axes pulse together, so the view scales evenly, and the accelerate interpolator
            // applies across the set.
            guestAnimator.play(createPulseAnimator(guestView, "scaleX", 1.0f, 0.8f, guestAnimDuration))
                    .with(createPulseAnimator(guestView, "scaleY", 1.0f, 0.8f, guestAnimDuration));
            guestAnimator.addListener(animatorListener);
            guestAnimator.setInterpolator(new AccelerateInterpolator());
            guestAnimator.start();
            LogUtil.putBoolean(
                    HomePrefs.SingletonHolder.INSTANCE.prefs.preferences, "key_magic_guest_show", true);
        }

    }

    /**
     * Must run before checkLocalCache and applyPhotos, which use previewView, pauseView and
     * playerController.
     */
    public final void initPreview() {
        previewView = findViewById(R.id.render_view);
        previewView.setMediaStat(mediaStat);
        previewView.setOnClickListener(this);
        pauseView = findViewById(R.id.pause);
        pauseView.setOnClickListener(this);
        // The controller comes from the preview view, so player commands elsewhere all go through
        // it.
        playerController = previewView.getXMPlayerController();

        LogUtil.newBuilder("activity_create width=").append(previewView.getWidth())
                .append(" height=").append(previewView.getHeight())
                .append(" ").append(ClientInfo.description).toString();
        // The preview posts work to the main thread through this handler, which onDestroy clears.
        previewView.setUIHandler(uiHandler);

        previewView.setOnListener(new MagicMakerPlayerListener(this));
    }

    /**
     * A single cropped path in the list sets hasCroppedImages; the flag is never cleared here, so
     * later lists without crops keep it true.
     */
    public final void applyPhotos(ArrayList<PhotoInfo> originPhotoInfos) {
        for (PhotoInfo photoInfo : originPhotoInfos) {
            if (!TextUtils.isEmpty(photoInfo.mCropImagePath)) {
                hasCroppedImages = true;
                break;
            }
        }
        // The adapter takes ownership of the given list and redraws, and the composed media is
        // rebuilt from that same list.
        adapter.photoList.clear();
        adapter.photoList = originPhotoInfos;
        adapter.notifyDataSetChanged();
        composedMedia = BroadcastReporter.buildComposedMedia(resourceId, (ArrayList<PhotoInfo>) adapter.photoList,
                pictureCount);
        previewView.setDataSource(composedMedia);
        previewView.setVisibility(View.VISIBLE);
        previewView.setDisplay(true);
        // Playback is started and then paused at once, so the new photos are loaded and the user
        // sees the pause button.
        playerController.start();

        playerController.pause();
        pauseView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes one entry per slot, numbered from 1; for 3 slots the ids come from 1 to 3 and the
     * paths end in 1.jpg, 2.jpg and 3.jpg inside the template folder.
     */
    public final ArrayList<PhotoInfo> buildPhotoList(String resourceId, int pictureNum, boolean download) {
        ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
        // Uses the same space-to-underscore folder name as checkLocalCache, so both refer to one
        // folder.
        String folder = resourceId.replace(" ", "_");
        // A count of zero or less produces an empty list.
        for (int i = 1; i <= pictureNum; i++) {
            PhotoInfo photoInfo = new PhotoInfo(LogUtil.concat("", i),
                    PathConfig.getMagicDir() + folder + "/" + i + ".jpg");
            photoInfo.setDownloaded(download);
            photoInfoList.add(photoInfo);
        }
        return photoInfoList;
    }

    /**
     * Created with the activity and attached to netFetcher in onCreate before fetchDetail runs.
     */
    public MagicNetFetcher.DetailListener fetchListener = new MagicMakerCallback(this);
}
