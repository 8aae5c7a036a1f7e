/*
 * Shows a dialog that cannot be cancelled and offers extra coins for watching a rewarded video.
 * Its text comes from fragment arguments, and its icon and button text from RemoteConfigManager's
 * reward-ad settings. The confirm button calls showRewardAd when AdLoader is ready, or otherwise
 * asks AdLoader for a video, with isLoadingAd and a ten-second timeout guarding repeat taps. The
 * close button stays hidden behind a countdown when RewardAdManager gives a positive value, and a
 * second ad from RewardAdManager is embedded when ready or preloaded otherwise.
 * showRaldaDorRewardDialog is the entry point that checks switch 54 and a FragmentActivity host,
 * falling back to the coin share screen.
 */
package raldador.reward.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ads.reward.AdLoader;
import app.ads.reward.RewardAdManager;
import app.coin.RaldadorManager;
import app.coin.share.CoinShareHelper;
import app.remote.RemoteConfigManager;
import analytics.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import common.log.LogUtil;
import app.analytics.AnalyticsEvent;
import base.ui.dialog.BaseDialogFragment;
import app.widget.toast.ToastUtils;
import common.core.util.report.EventReporter;
import common.util.CountDownTimerHelper;
import common.util.CommonUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.xl.oversea.ad.common.callback.AdBizCallback;
import com.xl.oversea.ad.common.util.WeakHandler;
import com.xl.oversea.ad.common.widget.RoundLayout;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.concurrent.locks.ReentrantLock;

public class RewardAdDialogFragment extends BaseDialogFragment {

    /**
     * Coins offered; read from the v_coin_count argument, and stays 0 when no arguments were
     * given.
     */
    public int raldaDorCount;
    public String message;
    /**
     * Sent as coin_taskid with the click events.
     */
    public String raldaDorTaskId;

    public TextView titleView;
    public TextView raldaDorCountView;

    public ImageView leftIconView;
    public TextView confirmButton;
    public TextView confirmTextView;
    public ImageView loadProgressView;
    public ImageView closeView;

    public RoundLayout adRootRoundLayout;
    public FrameLayout adRootFrameLayout;

    /**
     * Countdown start value from RewardAdManager; only a positive value starts the timer, which
     * holds the close button back.
     */
    public int countDown = 0;
    /**
     * Set once AdLoader.showAd has been called; while it is true, further confirm taps are
     * ignored, and the timeout clears it.
     */
    public boolean isLoadingAd;
    // gives the button back with the failure toast when no video is ready ten seconds after the tap
    public Runnable loadTimeoutTask;


    public TextView countDownTextView;
    public ImageView countDownBgView;

    /**
     * Created in the constructor and started in onCreateView with 1000 as its first argument.
     */
    public CountDownTimerHelper countDownTimer;

    public RewardAdDialogFragment() {
        // timer that counts down until the close button is shown
        Looper mainLooper = Looper.getMainLooper();
        ReentrantLock lock = new ReentrantLock();
        new WeakHandler.ChainedRef(lock, null);
        WeakHandler.ExecHandler handler = new WeakHandler.ExecHandler(mainLooper);
        countDownTimer = new RewardCountDownTimer(this, handler);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot dismiss the dialog; with setCanceledOnTouchOutside(false) below, the
        // close button and showRewardAd dismiss it instead.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.raldador_reward_ad_dialog, container);
        Bundle args = getArguments();
        // Arguments are optional: without them the title text is null, the count stays 0 and the
        // task id is null.
        if (args != null) {
            message = args.getString("msg");
            raldaDorCount = args.getInt("v_coin_count");
            raldaDorTaskId = args.getString("v_coin_task_id");
        }
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(this.message);
        raldaDorCountView = view.findViewById(R.id.tv_v_coin_count);
        raldaDorCountView.setText(LogUtil.newBuilder("+").append(raldaDorCount).toString());
        leftIconView = view.findViewById(R.id.iv_text_left_icon);
        adRootRoundLayout = view.findViewById(R.id.rl_ad_root_content);
        adRootFrameLayout = view.findViewById(R.id.fl_ad_root_content);

        loadProgressView = view.findViewById(R.id.load_progress);
        Context context = getContext();
        String imageSrc = RemoteConfigManager.getInstance().raldadorRewardAdConfig.iconUrl;
        LeftIconTarget iconTarget = new LeftIconTarget(this);

        // Glide starts only for a live context, so a detached fragment does not load the icon;
        // LeftIconTarget receives the bitmap.
        if (CommonUtils.isContextAlive(context)) {
            // RESOURCE caches the cropped bitmap on disk rather than the original download.
            Glide.with(context).asBitmap().load(imageSrc).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().dontAnimate().into(iconTarget);
        }

        confirmTextView = view.findViewById(R.id.tv_confirm_text);
        confirmButton = view.findViewById(R.id.tv_confirm_btn);


        TextView toTextView = confirmTextView;
        String buttonText = RemoteConfigManager.getInstance().raldadorRewardAdConfig.buttonText;

        // Empty remote text, including the empty string that optString gives for a missing
        // button_text, falls back to the built-in string.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = AppUtils.getAppString(R.string.raldador_task_reward_ad_dialog_btn_text);
        }
        // Longer labels get a smaller size: 17 or more characters get 16sp, 14 to 16 characters
        // get 17sp, and shorter ones 18sp, so a 15-character label is set at 17sp.
        if (buttonText.length() >= 17) {
            toTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (buttonText.length() >= 14) {
            toTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            toTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        toTextView.setText(buttonText);

        confirmButton.setOnClickListener(v -> {

            // A tap while a load is pending is ignored, so only one request runs.
            if (isLoadingAd) {
                return;
            }

            // The spinner replaces the icon until the ad flow takes over or the timeout restores
            // it.
            loadProgressView.setVisibility(View.VISIBLE);
            leftIconView.setVisibility(View.GONE);

            AnalyticsEvent clickEvent = EventReporter.createEvent("vclip_coin_reward", "coin_reward_click");
            clickEvent.addParam("coin_taskid", raldaDorTaskId);
            clickEvent.addParam("clickid", "reward_more");
            EventReporter.report(clickEvent);


            // A video that is already ready skips the timeout: showRewardAd dismisses the dialog
            // and hands over to AdLoader.loadAd.
            if (AdLoader.Companion.isReady()) {
                if (getContext() != null) {
                    showRewardAd();
                } else {
                    // Without a fragment context only the failure toast is shown, using the
                    // application context.
                    isLoadingAd = false;
                    ToastUtils.showToast(StatusApplication.appContext, R.string.raldador_task_reward_ad_fail_toast);
                }
                return;
            }

            loadTimeoutTask = () -> {
                isLoadingAd = false;
                loadProgressView.setVisibility(View.GONE);
                leftIconView.setVisibility(View.VISIBLE);

                ToastUtils.showToast(StatusApplication.appContext, R.string.raldador_task_reward_ad_fail_toast);
            };
            // 1000 * 10 ms is ten seconds; it is posted on the spinner before the request is made.
            loadProgressView.postDelayed(loadTimeoutTask, 1000 * 10);
            // If the fragment has lost its context, a toast is shown and no request is made.
            Context s = getContext();
            if (s == null) {
                ToastUtils.showToast(StatusApplication.appContext, R.string.raldador_task_reward_ad_fail_toast);
                return;
            }
            // RewardAdReadyCallback gets this fragment, and isLoadingAd is set right after the
            // call.
            AdLoader.Companion.showAd(getContext(), new RewardAdReadyCallback(this));
            if (!isLoadingAd) {
                isLoadingAd = true;
            }
        });
        closeView = view.findViewById(R.id.iv_close);
        // Reports the close tap before dismissing; a failure to dismiss is swallowed.
        closeView.setOnClickListener(v -> {
            AnalyticsEvent clickEvent = EventReporter.createEvent("vclip_coin_reward", "coin_reward_click");
            clickEvent.addParam("coin_taskid", raldaDorTaskId);
            clickEvent.addParam("clickid", "close");
            EventReporter.report(clickEvent);
            try {
                dismissInternal(false, false);
            } catch (Exception e) {

            }
        });

        countDownBgView = view.findViewById(R.id.count_down_bg);
        countDownTextView = view.findViewById(R.id.count_down_text);
        // With no countdown value, or a value of 0 or less, the countdown views are hidden and
        // close is shown at once; a value of 5 shows 5 and starts the timer.
        if (RewardAdManager.getRewardCountDown() != null) {
            LogUtil.newBuilder("").append(RewardAdManager.getRewardCountDown()).toString();
            countDown = RewardAdManager.getRewardCountDown();
            if (countDown > 0) {

                LogUtil.newBuilder("").append(countDown).toString();
                countDownTextView.setText("" + countDown);
                countDownTimer.start(1000, true);
            } else {
                countDownBgView.setVisibility(View.GONE);
                countDownTextView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
        } else {
            countDownBgView.setVisibility(View.GONE);
            countDownTextView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touches outside the dialog do not close it either.
            dialog.setCanceledOnTouchOutside(false);
        }

        FragmentActivity activity = getActivity();
        // The embedded ad needs a host activity; without one, neither the ad nor a preload starts.
        if (activity != null) {
            // A ready ad is shown inside the frame layout and its rounded container is made
            // visible; otherwise the container is hidden and an ad is preloaded.
            if (RewardAdManager.Companion.isReady()) {
                adRootRoundLayout.setVisibility(View.VISIBLE);
                RewardAdManager.Companion.showAd(activity, adRootFrameLayout, new AdBizCallback());
            } else {
                adRootRoundLayout.setVisibility(View.GONE);
                RewardAdManager.preloadAd(activity);
            }
        }
        return view;
    }

    /**
     * Dismisses the dialog first, ignoring failures, then loads the reward video with the
     * fragment's context; no context means no load.
     */
    public final void showRewardAd() {
        try {
            dismissInternal(false, false);
        } catch (Exception e) {
        }
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        AdLoader.Companion.loadAd(context, true, new RewardAdResultCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = this.getContext();
        // The width is 88 percent of the screen, truncated: a 1080-pixel screen gives 950 (950.4
        // rounded down), and the height wraps the content.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dialogWidth = (int) (width * 0.88);
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Same test as showRaldaDorRewardDialog: switch 54 on and not off, and a FragmentActivity as
     * the context or the top activity. True means that method would take the dialog path rather
     * than the coin share fallback.
     */
    public static boolean canShowRewardDialog(Context context) {
        return RaldadorManager.getInstance().isSwitchOn("54") &&
                !RaldadorManager.getInstance().isSwitchOff("54") &&
                ((context instanceof FragmentActivity) || StatusApplication.getTopActivity() instanceof FragmentActivity);
    }

    public static void showRaldaDorRewardDialog(Context context, String taskDesc, int raldaDorNeeded, String taskId) {
        // When the switch test fails, the coin share screen opens instead, with the coin count
        // passed as decimal text.
        if (!RaldadorManager.getInstance().isSwitchOn("54") || RaldadorManager.getInstance().isSwitchOff("54")) {
            CoinShareHelper.showCoinShare(StatusApplication.appContext, taskDesc, raldaDorNeeded + "");
            return;
        }

        // When the given context is not a FragmentActivity, context is replaced inside the
        // condition by the top activity, whose fragment manager then hosts the dialog.
        if (context instanceof FragmentActivity ||
                (context = StatusApplication.getTopActivity()) instanceof FragmentActivity) {
            // The argument keys match the ones onCreateView reads.
            Bundle args = new Bundle();
            args.putString("msg", taskDesc);
            args.putInt("v_coin_count", raldaDorNeeded);
            args.putString("v_coin_task_id", taskId);
            RewardAdDialogFragment fragment = new RewardAdDialogFragment();
            fragment.setArguments(args);
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "RaldaDorRewardAdDialogFragment");
            // The popup event is reported right after show is requested.
            AnalyticsEvent popupEvent = EventReporter.createEvent("vclip_coin_reward", "coin_reward_popup");
            popupEvent.addParam("coin_taskid", taskId);
            EventReporter.report(popupEvent);
        } else {
            // The resource object only carries the ad source and the error text for the report,
            // with its package-name field holding the message.
            OldAdvertResource resource = new OldAdvertResource();
            resource.setLandingPage(AdLoader.adSource);
            resource.setPackageName("context does not match FragmentActivity");
            AnalyticsEvent event = EventReporter.createEvent("videoClip_advertise", "");
            event.addParam("ad_position", String.valueOf(resource.getPosition()));
            String adSource = resource.getLandingPage();
            String adFrom;
            if (adSource != null) {
                // ad_from is the first three characters of the ad source, or null when there is
                // none.
                adFrom = adSource.substring(0, 3);
            } else {
                adFrom = null;
            }
            event.addParam("ad_from", adFrom);
            event.addParam("error_msg", resource.getPackageName());
            CommonUtils.addCommonParams(event);
            EventReporter.report(event);
            // After reporting, the user still gets the coin share screen.
            CoinShareHelper.showCoinShare(StatusApplication.appContext, taskDesc, raldaDorNeeded + "");
        }

    }
}
