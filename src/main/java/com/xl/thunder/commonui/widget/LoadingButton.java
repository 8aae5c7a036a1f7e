/*
 * A ConstraintLayout that inflates a label and an icon, styles the label from XML attributes, and
 * swaps the icon for a spinning loading indicator on demand. Every constructor runs initViews,
 * which inflates the layout and looks up both child views, so the setters work only after
 * construction. iconRes keeps the icon last set through setIcon, so setLoading(false) can put it
 * back after the loading drawable replaced it. Subclasses can supply their own layout and default
 * style through two hooks.
 */
package com.xl.thunder.commonui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xl.thunder.common.R;

public class LoadingButton extends ConstraintLayout {

    /**
     * initViews fills both views from the ids iv_icon and tv_desc, so a replacement layout must
     * contain both.
     */
    public ImageView iconView = null;
    public TextView descView = null;

    /**
     * Icon to show when not loading. A value of 0 means no icon, and the view is hidden.
     */
    @DrawableRes
    public int iconRes = 0;

    public LoadingButton(Context context) {
        super(context);
        initViews(null, 0);
    }

    public LoadingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(attributeSet, 0);
    }

    public LoadingButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(attributeSet, defStyleAttr);
    }

    /**
     * Hook for subclasses, where 0 selects the default layout. It runs from the constructor before
     * a subclass's own fields are initialised, so an override must not rely on them.
     */
    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Default style resource passed as the last argument of obtainStyledAttributes, where 0 means
     * none.
     */
    public int getDefaultStyleResource() {
        return 0;
    }

    private void setIconInternal(@DrawableRes int resId) {
        // Resource id 0 hides the icon, and any other id makes it visible.
        if (resId == 0) {
            iconView.setVisibility(GONE);
        } else if (iconView.getVisibility() != VISIBLE) {
            iconView.setVisibility(VISIBLE);
        }

        // Also runs for 0, which clears the image.
        iconView.setImageResource(resId);
    }

    public final void initViews(AttributeSet attrs, int defStyleAttr) {
        int layoutId;
        if (this.getLayoutResId() == 0) {
            layoutId = R.layout.commonui_layout_loading_btn;
        } else {
            layoutId = this.getLayoutResId();
        }
        // Inflating with this as root attaches the children directly to the button.
        LayoutInflater.from(this.getContext()).inflate(layoutId, this);

        iconView = findViewById(R.id.iv_icon);
        descView = findViewById(R.id.tv_desc);
        // Starts with no icon and stores 0 in iconRes, so setLoading(false) hides the icon until
        // setIcon is called.
        setIcon(0);
        Context ctx = this.getContext();
        int defStyle = getDefaultStyleResource();
        // Values resolve from the XML attributes first, then from defStyleAttr, then from the
        // defStyle resource.
        TypedArray txStyle =
            ctx.getTheme()
                .obtainStyledAttributes(
                    attrs,
                    new int[] {android.R.attr.textColor},
                    defStyleAttr,
                    defStyle);
        try {
            // An absent textColor keeps the label's current colour.
            ColorStateList textColor = txStyle.getColorStateList(0);
            if (textColor != null) {
                descView.setTextColor(textColor);
            }
        } finally {
            // Each TypedArray is recycled in finally, so it is released even if applying an
            // attribute throws.
            txStyle.recycle();
        }
        TypedArray textStyle =
            ctx.getTheme()
                .obtainStyledAttributes(
                    attrs,
                    new int[] {
                        android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.text
                    },
                    defStyleAttr,
                    defStyle);
        try {
            // An absent textSize keeps the label's current size.
            descView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textStyle.getDimensionPixelSize(0, (int) descView.getTextSize()));
            // textStyle defaults to 0, which gives the normal typeface, while 1 gives bold.
            descView.setTypeface(Typeface.defaultFromStyle(textStyle.getInt(1, 0)));
            // A missing text attribute yields null, and TextView shows that as empty.
            descView.setText(textStyle.getString(2));
        } finally {
            textStyle.recycle();
        }
    }

    public void setDesc(@StringRes int resId) {
        descView.setText(resId);
    }

    public void setDesc(CharSequence text) {
        descView.setText(text);
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    public void setIcon(@DrawableRes int resId) {
        iconRes = resId;
        setIconInternal(iconRes);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIconVisible(int visible) {
        iconView.setVisibility(visible);
    }

    /**
     * Loading replaces the shown icon but leaves iconRes unchanged. Turning loading off restores
     * the saved icon, or hides the view when iconRes is 0.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setIconInternal(R.drawable.commonui_ic_btn_loading);
            Animation anim =
                AnimationUtils.loadAnimation(this.getContext(), R.anim.commonui_loading_indicator);
            // setAnimation attaches the animation to the view, and it plays from the next draw.
            iconView.setAnimation(anim);
        } else {
            setIconInternal(iconRes);
            // Clearing the animation stops the spin, so the restored icon is shown without
            // rotating.
            iconView.clearAnimation();
        }
    }
}
