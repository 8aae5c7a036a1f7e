/*
 * A bottom navigation bar that inflates a divider line and a horizontal item row, then builds one
 * BottomItemView per TabInfo. Items are kept both in an ordered list, used for selection by index,
 * and in the BottomNavManager's key-to-view map, used for lookup by tag and for reusing views when
 * the bar is rebuilt. setupWithViewPager registers a PageSyncListener on the pager, rebuilds the
 * row through navHelper.callback, and selects index 0. Selection works by tag: the matching item
 * is checked and every other item in the row is unchecked. Item clicks are passed to the optional
 * OnNavClickListener.
 */
package com.brinelin.clipstatusvideo.main.bottomnav;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import app.bottomnav.BottomNavCallback;
import app.bottomnav.BottomNavManager;
import app.bottomnav.PageSyncListener;
import app.feed.adapter.TabInfo;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavLayout extends RelativeLayout implements View.OnClickListener, BottomNavCallback {
  /**
   * Built with this layout, which implements BottomNavCallback; setupWithViewPager reaches setLine
   * and addBottomItemView through navHelper.callback.
   */
  public BottomNavManager navHelper = new BottomNavManager(this);
  public ArrayList<BottomItemView> itemViews = new ArrayList<>(4);
  public ViewPager.OnPageChangeListener pageChangeListener;
  public View lineView;
  public LinearLayout itemContainer;
  public OnNavClickListener onNavClickListener;

  public BottomNavLayout(Context context) {
    super(context);
    initView(context);
  }

  public BottomNavLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public static void selectItem(BottomNavLayout layout, int index) {
    layout.setItemSelection(index);
  }

  private void setItemSelection(int index) {
    BottomItemView item = null;
    // Indices outside the list are ignored and leave the current selection unchanged.
    if (index >= 0 && index < itemViews.size()) {
      item = itemViews.get(index);
    }
    if (item != null) setSelection(item.getNavTag());
  }

  private void setSelection(Object tag) {
    // Reads the inflated layout's second child as the item row; each of its children is cast to
    // BottomItemView, and a null tag unchecks them all.
    ViewGroup navLayout = (ViewGroup) getChildAt(1);
    for (int i = 0; i < navLayout.getChildCount(); i++) {
      BottomItemView item = (BottomItemView) navLayout.getChildAt(i);
      if (tag != null && tag.equals(item.getNavTag())) {
        item.setChecked(true);
      } else {
        item.setChecked(false);
      }
    }
  }

  @Override public void addBottomItemView(BottomItemView itemView) {
    LinearLayout.LayoutParams itemParams =
        new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    itemParams.weight = 1f;
    itemView.setGravity(Gravity.CENTER);
    itemContainer.setOrientation(LinearLayout.HORIZONTAL);
    itemContainer.addView(itemView, itemParams);
    itemView.setOnClickListener(this);
    itemViews.add(itemView);
  }

  public BottomItemView getBottomItemView(String navTag) {
    return navHelper.itemViews.get(navTag);
  }

  @Override public void onClick(View v) {
    BottomItemView itemView = (BottomItemView) v;
    if (onNavClickListener != null) {
      onNavClickListener.onNavClick(itemView);
    }
  }

  @Override public void setLine(Context context, int lineColor, int lineHeight) {
    // lineColor is a color resource id resolved against the given context, and lineHeight is in
    // pixels.
    lineView.setBackgroundColor(
        ResourcesCompat.getColor(context.getResources(), lineColor, null));
    LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
    lineView.setLayoutParams(lineParams);
  }

  public void setOnNavClickListener(@NonNull OnNavClickListener listener) {
    this.onNavClickListener = listener;
  }

  /**
   * When state is true, the bar is see-through: the line is hidden and the background is
   * transparent. Otherwise a 1 px divider and an opaque white background are
   * set.
   */
  public void setVideoStyle(Context context, List<TabInfo> tabInfoList, boolean state,
      String tag) {
    if (state) {
      // Alpha 0 hides the line but keeps its height in the layout.
      lineView.setAlpha(0);
      setBackgroundColor(Color.TRANSPARENT);
      navHelper.resetIcons(tabInfoList);
    } else {
      lineView.setAlpha(1);
      setLine(context, R.color.commonui_divider_line_color, 1);
      setBackgroundColor(Color.WHITE);
      navHelper.updateIconsWithSelection(tabInfoList, tag);
    }
  }

  public void setupWithViewPager(ViewPager pager, List<TabInfo> tabInfoList) {
    pageChangeListener = new PageSyncListener(this);
    pager.addOnPageChangeListener(pageChangeListener);
    Context context = getContext();
    navHelper.callback.setLine(context, R.color.commonui_divider_line_color, 1);
    // The row and the index list are emptied, but the manager's map keeps earlier views, so a tab
    // whose key was seen before reuses its old BottomItemView.
    itemContainer.removeAllViews();
    itemViews.clear();
    for (TabInfo tabInfo : tabInfoList) {
      String tag = tabInfo.key;
      BottomItemView itemView = navHelper.itemViews.get(tag);
      if (itemView == null) {
        itemView = new BottomItemView(context);
      }
      // The chain ends with setNavTag, which returns void, so the tag is set last, after title,
      // subscript and icon.
      itemView.setTvItemTitle(tabInfo.title)
          .setSubscriptViewShow(tabInfo.hasSubscript)
          .setIconRes(tabInfo.iconRes)
          .setNavTag(tabInfo.key);
      navHelper.itemViews.put(tag, itemView);
      navHelper.callback.addBottomItemView(itemView);
    }
    // The first tab starts selected; the pager's current page is not consulted here.
    setItemSelection(0);
  }

  public void showBottomItemRedDot(String tag, boolean isShow) {
    BottomItemView itemView = navHelper.itemViews.get(tag);
    // The tag must already be in the manager's map from setupWithViewPager; an unknown tag leaves
    // itemView null.
    itemView.setRedDotVisibility(isShow ? VISIBLE : GONE);
  }

  public final void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.bottom_navigation_bar, this);
    lineView = findViewById(R.id.view_line);
    itemContainer = (LinearLayout) findViewById(R.id.ll_bottom_item_view_container);
  }



  public interface OnNavClickListener {
    void onNavClick(BottomItemView itemView);
  }
}
