/*
 * Builds the like guide in code: a vertical column with a looping Lottie animation above a white
 * line of text. Showing it starts the animation and posts autoDismiss on the content view. Any
 * dismissal, whether by tap, outside touch or timeout, runs the dismiss listener, which cancels
 * the animation and removes that pending callback.
 */
package core.app.feature.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.brinelin.clip.status.video.R;

/**
 * The like guide over the detail page: the double-tap animation and its text. A tap anywhere
 * closes it, and it closes by itself after a few seconds.
 */
public class GuidePopup extends PopupWindow {
    /**
     * Milliseconds between showing the guide and the automatic dismiss posted in showAsDropDown.
     */
    public static final long SHOW_MILLIS = 4000L;

    public final LottieAnimationView animationView;
    /**
     * Kept as one instance so the dismiss listener removes exactly the callback showAsDropDown
     * posted; removeCallbacks matches by identity, so a fresh method reference would not match.
     */
    public final Runnable autoDismiss = this::dismiss;

    public GuidePopup(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        animationView = new LottieAnimationView(context);
        // A guide whose animation cannot be read still shows its text.
        animationView.setFailureListener(error -> animationView.setVisibility(View.GONE));
        animationView.setAnimation(context.getString(R.string.lottie_detail_guide_like_json));
        animationView.setImageAssetsFolder(context.getString(R.string.lottie_detail_guide_like_images));
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        // The animation is a square a third of the screen width wide, e.g. 360 px on a 1080 px
        // wide display.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        content.addView(animationView, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(R.string.detail_guide_like_desc);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        content.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable and outside-touchable together let a touch outside the popup
        // dismiss it, and focusable lets the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        // Stops the infinitely repeating animation and drops the pending timer, so an early
        // dismiss leaves no stray dismiss call behind.
        setOnDismissListener(() -> {
            animationView.cancelAnimation();
            content.removeCallbacks(autoDismiss);
        });
    }

    /** Shown only over a page that is on screen; the animation starts with it. */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Without a window token the anchor is not attached to a window, so the popup could not be
        // shown; returning here also skips starting the animation and the timer.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        animationView.playAnimation();
        // Posted on the content view, the same view the dismiss listener removes it from.
        getContentView().postDelayed(autoDismiss, SHOW_MILLIS);
    }
}
