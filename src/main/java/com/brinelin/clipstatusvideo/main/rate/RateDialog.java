/*
 * Shows a rating dialog: a full five-star rating opens the app market for ChannelHelper's package
 * name, and lower ratings lead to an email feedback step. The constructor inflates the layout and
 * wires the close button, star bar and feedback link. It also starts a background thread that
 * posts six timed messages to handler2, whose callback is given this dialog. The static
 * rateSubmitted flag is true only between a sub-five rating and the next close, feedback tap or
 * detach. Static helpers build and show the dialog and run the pulse animation with the shared
 * duration and listener.
 */
package com.brinelin.clipstatusvideo.main.rate;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.basic.common.channel.ChannelHelper;
import common.util.AppInstallChecker;
import app.clip.core.home.rate.ConfigManager;
import app.clip.core.home.rate.PrefsManager;
import app.clip.core.home.rate.RateAnimatorListener;
import app.clip.core.home.rate.RateHandlerCallback;
import analytics.AppUtils;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.ui.widget.XLRatingBar;
import com.xl.basic.xlui.dialog.XLBaseDialog;

public class RateDialog extends XLBaseDialog {
    public TextView feedbackText;
    public XLRatingBar ratingBar;
    public TextView messageText;
    public ImageView gestureIcon;
    public TextView titleText;
    public ImageView feedbackIcon;
    public ImageView titleIcon;
    public ImageView closeButton;

    /**
     * Static, so it is shared by all instances. It is reset to false on close, on feedback, on a
     * five-star rating and on detach.
     */
    public static boolean rateSubmitted = false;

    /**
     * Receives the 1002 tick messages from the constructor thread. The star listener and
     * onDetachedFromWindow clear its queue.
     */
    public Handler handler2 = new Handler(new RateHandlerCallback(RateDialog.this));

    public static long animDuration = 1000;
    public static AnimatorListenerAdapter animatorListener = new RateAnimatorListener();

    public RateDialog(Context context) {
        super(context, R.style.RateDlgStyle);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.layout_rate_dialog);

        titleIcon = this.findViewById(R.id.rate_icon_title);
        feedbackIcon = this.findViewById(R.id.rate_icon_feedback);
        gestureIcon = this.findViewById(R.id.rate_gesture);
        titleText = this.findViewById(R.id.rate_title);
        messageText = this.findViewById(R.id.rate_message);
        closeButton = this.findViewById(R.id.rate_close);
        ratingBar = this.findViewById(R.id.rate_bar);

        closeButton.setOnClickListener(view -> {
            rateSubmitted = false;
            this.dismiss();
        });

        // Any star change marks the first guidance click and stores a fixed rate count of 1 rather
        // than adding to it. It also logs the score and drops the pending ticks before branching.
        ratingBar.setOnStarChangeListener((rating, fromUser) -> {
            SharedPreferences.Editor visitEdit = PrefsManager.Holder.instance.preferences.sharedPrefs.edit();
            visitEdit.putBoolean("key_first_guidance_click", true);
            visitEdit.apply();

            SharedPreferences.Editor editor = ConfigManager.getInstance().preferences.sharedPrefs.edit();
            editor.putInt("key_rate_count", 1);
            editor.apply();

            LogUtil.reportEvent("vclip_me_page", "rate_guidance_click", "score", String.valueOf(rating));

            gestureIcon.setVisibility(View.GONE);

            rateSubmitted = true;
            handler2.removeCallbacksAndMessages(null);

            // The rating is truncated, so 4.5 becomes 4 and takes the feedback branch, and only a
            // full 5 opens the market. The feedback branch swaps the title icon and star bar for
            // the feedback icon and link.
            if ((int) rating < 5) {
                titleText.setText(R.string.rate_satisfied_title);
                titleText.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
                titleIcon.setVisibility(View.GONE);
                feedbackIcon.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.GONE);
                feedbackText.setVisibility(View.VISIBLE);
            } else {
                // A five-star rating leaves nothing pending, so the flag is cleared again before
                // the market opens and the dialog closes.
                rateSubmitted = false;
                AppInstallChecker.openMarket(RateDialog.this.getContext(), ChannelHelper.getPackageName());
                this.dismiss();
            }
        });

        // This field is assigned after the star listener is registered; the listener reads it only
        // when it fires.
        feedbackText = this.findViewById(R.id.rate_feedback);
        feedbackText.setOnClickListener((View v) -> {
            rateSubmitted = false;
            // ACTION_SENDTO with a mailto: URI matches only email apps. The resolveActivity check
            // skips startActivity when no such app is installed, which would otherwise throw
            // ActivityNotFoundException.
            final String[] address = {getContext().getResources().getString(R.string.about_email_url)};
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, address);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "Tell us your idea below:");
            if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }

            AppUtils.logFeedbackClick("rate_popup");
            dismiss();
        });

        // Posts six ticks (what = 1002) to the handler, 200 ms apart
        new Thread(() -> {
            try {
                for (int i = 0; i < 6; i++) {
                    Thread.sleep(200);
                    Message message = new Message();
                    message.what = 1002;
                    // arg1 carries the tick index, from 0 through 5.
                    message.arg1 = i;
                    handler2.sendMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static XLRatingBar getRatingBar(RateDialog dialog) {
        return dialog.ratingBar;
    }

    public static ImageView getGestureIcon(RateDialog dialog) {
        return dialog.gestureIcon;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rateSubmitted = false;
        // Drops queued ticks so none are handled after the dialog leaves the window.
        handler2.removeCallbacksAndMessages(null);
    }

    public static ObjectAnimator createScaleAnimator(View target, String property,
                                               float from, float to, long duration) {
        // Animates from, to, then back to from. With a repeat count of 2 the curve plays three
        // times, so with animDuration at 1000 each axis runs for 3 seconds.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(target, property, new float[]{from, to, from});
        scaleAnimator.setDuration(duration);
        scaleAnimator.setRepeatCount(2);
        return scaleAnimator;
    }

    public static void playPulseAnimation(View target, float startVaule, float endValue) {

        AnimatorSet pulseSet = new AnimatorSet();
        // Scales X and Y together from the start value to the end value and back.
        pulseSet.play(createScaleAnimator(target, "scaleX", startVaule, endValue, animDuration))
                .with(createScaleAnimator(target, "scaleY", startVaule, endValue, animDuration));
        pulseSet.addListener(animatorListener);
        pulseSet.setInterpolator(new AccelerateInterpolator());
        pulseSet.start();
    }

    /**
     * Returns null for a null context; otherwise the dialog is shown before it is returned.
     */
    public static RateDialog buildRateDialog(Context context) {
        if (context == null) return null;
        RateDialog dialog = new RateDialog(context);
        dialog.show();
        return dialog;
    }
}
