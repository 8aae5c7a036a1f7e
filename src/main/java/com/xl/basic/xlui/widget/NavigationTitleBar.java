/*
 * Binds a back arrow, a title and a group for right-hand items once, either to children declared
 * inside the bar in XML or to default content inflated into it. Every public setter goes through
 * ensureChildren, so a bar built in code fills itself on first use.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xl.basic.xlui.R;

/**
 * A page's title bar: back arrow, title and the page's own items on the right. Its children come
 * from the layout it is declared in (ids nav_back, nav_title, nav_right_items), or from
 * commonui_nav_bar_content when it has none.
 */
public class NavigationTitleBar extends FrameLayout {

    private ImageView backView;
    private TextView titleView;
    private ViewGroup rightItems;

    public NavigationTitleBar(Context context) {
        this(context, null);
    }

    public NavigationTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist by now, so the lookup in ensureChildren finds them instead of
        // inflating the default content.
        ensureChildren();
    }

    private void ensureChildren() {
        // A non-null title marks the bar as already bound, so repeated setter calls skip the
        // lookup and the inflation.
        if (titleView != null) {
            return;
        }
        // Only a missing nav_title brings in the default layout; with attach set to true, its
        // views go straight into this bar.
        if (findViewById(R.id.nav_title) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.commonui_nav_bar_content, this, true);
        }
        backView = findViewById(R.id.nav_back);
        titleView = findViewById(R.id.nav_title);
        rightItems = findViewById(R.id.nav_right_items);
    }

    public TextView getTitleTextView() {
        ensureChildren();
        return titleView;
    }

    public void setTitle(CharSequence title) {
        getTitleTextView().setText(title);
    }

    public void setTitleColor(int color) {
        getTitleTextView().setTextColor(color);
    }

    public void setNavBackImage(Drawable drawable) {
        ensureChildren();
        backView.setImageDrawable(drawable);
    }

    public void setNavBackVisible(boolean visible) {
        ensureChildren();
        // GONE rather than INVISIBLE, so the arrow also gives up its space.
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hiddenNavBackView() {
        setNavBackVisible(false);
    }

    public void setOnBackClick(View.OnClickListener listener) {
        ensureChildren();
        backView.setOnClickListener(listener);
    }

    /** Adds a view of the page to the right end of the bar. */
    public void addCustomView(View view) {
        ensureChildren();
        // A view attached elsewhere must be detached first, because addView rejects a child that
        // already has a parent; a view already in rightItems moves to the end.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rightItems.addView(view);
    }
}
