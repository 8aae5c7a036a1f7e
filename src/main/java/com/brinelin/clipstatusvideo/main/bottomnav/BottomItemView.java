/*
 * A single bottom-navigation tab that inflates a layout into this RelativeLayout and keeps handles
 * to its title, icon, red dot and subscript children, plus a string tag the bar uses to find it.
 * Most setters return the view so calls can be chained. One main-looper Handler is shared, and
 * checking the magic-titled item, hiding the subscript and detaching each drop every pending
 * callback on it. The subscript wobble uses one ObjectAnimator, built on the first show and reused
 * after that.
 */
package com.brinelin.clipstatusvideo.main.bottomnav;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.bottomnav.BottomItemAnimatorListener;

import com.brinelin.clip.status.video.R;

public class BottomItemView extends RelativeLayout {
  public int layoutRes = -1;
  public TextView titleView;
  public ImageView iconView;
  public View redDotView;
  public TextView subscriptView;
  public String navTag;

  public Handler handler = new Handler(Looper.getMainLooper());

  public BottomItemView(Context context) {
    super(context);
    initView(context);
  }

  public BottomItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public BottomItemView(Context context, int layoutRes) {
    super(context);
    // Assigned before initView runs because initView reads layoutRes to pick the layout; the other
    // constructors leave it at -1, which selects bottom_navigation_view.
    this.layoutRes = layoutRes;
    initView(context);
  }

  public static Handler getMainHandler(BottomItemView view) {
    return view.handler;
  }

  public String getNavTag() {
    return navTag;
  }

  public boolean getRedDotVisibility() {
    return redDotView != null && redDotView.getVisibility() == VISIBLE;
  }

  @Override public void onDetachedFromWindow() {
    // Clearing before super drops any queued callbacks so none of them run against a detached
    // view.
    handler.removeCallbacksAndMessages(null);
    super.onDetachedFromWindow();
  }

  public void setChecked(boolean isChecked) {
    titleView.setSelected(isChecked);
    iconView.setSelected(isChecked);
    final String magic = getContext().getString(R.string.main_title_magic);
    // Only the item whose title text equals the main_title_magic string, and only when it is being
    // checked, has its pending callbacks cancelled and its icon replaced by
    // bottom_nav_magic_selector; unchecking leaves the icon as it is.
    if (TextUtils.equals(magic, titleView.getText().toString()) && isChecked) {
      handler.removeCallbacksAndMessages(null);
      iconView.setImageResource(R.drawable.bottom_nav_magic_selector);
    }
  }

  public BottomItemView setIconRes(@DrawableRes int iconRes) {
    iconView.setImageResource(iconRes);
    return this;
  }

  public void setNavTag(String navTag) {
    this.navTag = navTag;
  }

  public void setRedDotVisibility(int visibility) {
    redDotView.setVisibility(visibility);
  }

  public ObjectAnimator subscriptAnimator;

  public BottomItemView setSubscriptViewShow(boolean isShow) {
    if (isShow) {
      if (subscriptAnimator == null) {
        // Rotation keyframes in degrees, spread evenly over the 1000 ms duration set below.
        subscriptAnimator =
            ObjectAnimator.ofFloat(subscriptView, "rotation", 0, -10, 0, 10, 0, -10, 0);
      }
      subscriptAnimator.setDuration(1000);
      // Listeners are cleared before one is added, so repeated shows attach a single
      // BottomItemAnimatorListener rather than a growing chain.
      subscriptAnimator.removeAllListeners();
      subscriptAnimator.addListener(new BottomItemAnimatorListener(this));
      subscriptAnimator.start();
      subscriptView.setVisibility(VISIBLE);
    } else {
      if (subscriptAnimator != null) subscriptAnimator.removeAllListeners();
      handler.removeCallbacksAndMessages(null);
      subscriptView.setVisibility(GONE);
    }
    return this;
  }

  public BottomItemView setTvItemTitle(CharSequence title) {
    titleView.setText(title);
    // An empty title collapses the text view with GONE instead of leaving blank space.
    if (TextUtils.isEmpty(title.toString())) titleView.setVisibility(GONE);
    return this;
  }

  public void setTvItemTitleColor(int titleCorlor) {
    titleView.setTextColor(titleCorlor);
  }

  public final void initView(Context context) {
    // Any negative layoutRes, including the default -1, falls back to the standard item layout.
    final int resId = layoutRes < 0 ? R.layout.bottom_navigation_view : layoutRes;
    LayoutInflater.from(context).inflate(resId, this);
    titleView = (TextView) findViewById(R.id.tv_item_title);
    iconView = (ImageView) findViewById(R.id.iv_bottom_view_icon);
    redDotView = findViewById(R.id.iv_red_dot);
    subscriptView = (TextView) findViewById(R.id.tv_subscript);
  }
}
