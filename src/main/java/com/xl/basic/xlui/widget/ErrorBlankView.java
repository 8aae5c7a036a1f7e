package com.xl.basic.xlui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.xl.basic.xlui.R;

/**
 * Blank or error page shown in place of a list or web page: icon (iv_icon), title (tv_title), tip
 * (tv_tip) and an action button (btn_action). The content comes from children given in XML, from
 * a layout passed to init, or else from commonui_error_blank_view on first use. Also takes the
 * place of main/video/net/ErrorBlankView (init and setClickListener).
 */
public class ErrorBlankView extends RelativeLayout {
    /**
     * Icon and title; the tip stays hidden.
     */
    public static final int BLANK_VIEW_TYPE_ICON = 0;
    /**
     * Title and tip, no icon (a page that could not be opened).
     */
    public static final int BLANK_VIEW_TYPE_TEXT = 1;

    public View actionView;
    public ImageView iconView;
    public TextView titleView;
    public TextView tipView;
    public int blankViewType = BLANK_VIEW_TYPE_ICON;

    public ErrorBlankView(Context context) {
        super(context);
    }

    public ErrorBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Replaces the content with errorViewRes, centered vertically at full size. Its btn_action is
     * the view setClickListener binds.
     */
    public void init(Context context, @LayoutRes int errorViewRes) {
        removeAllViews();
        View rootView = LayoutInflater.from(context).inflate(errorViewRes, null, false);
        LayoutParams rootLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rootView, rootLayoutParams);
        bindViews();
    }

    public final void bindViews() {
        actionView = findViewById(R.id.btn_action);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        tipView = findViewById(R.id.tv_tip);
    }

    /**
     * Inflates the default content when none was given.
     */
    public final void ensureContent() {
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.commonui_error_blank_view, this, true);
            bindViews();
        }
    }

    public void setClickListener(OnClickListener listener) {
        setActionButtonListener(listener);
    }

    public void setActionButtonListener(OnClickListener listener) {
        ensureContent();
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
    }

    public void setActionButton(CharSequence text, OnClickListener listener) {
        ensureContent();
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(text);
        }
        setActionButtonListener(listener);
    }

    public void setActionButtonVisibility(int visibility) {
        ensureContent();
        if (actionView != null) {
            actionView.setVisibility(visibility);
        }
    }

    /**
     * BLANK_VIEW_TYPE_ICON or BLANK_VIEW_TYPE_TEXT; applies to the content set next.
     */
    public void setBlankViewType(int type) {
        this.blankViewType = type;
    }

    /**
     * Shows the icon, title and tip given; 0 hides that part. The text type never shows the
     * icon, the icon type never shows the tip.
     */
    public void setErrorContent(@DrawableRes int iconRes, @StringRes int titleRes, @StringRes int tipRes) {
        ensureContent();
        if (iconView != null) {
            boolean showIcon = iconRes != 0 && blankViewType != BLANK_VIEW_TYPE_TEXT;
            if (showIcon) {
                iconView.setImageResource(iconRes);
            }
            iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            if (titleRes != 0) {
                titleView.setText(titleRes);
            }
            titleView.setVisibility(titleRes != 0 ? View.VISIBLE : View.GONE);
        }
        if (tipView != null) {
            boolean showTip = tipRes != 0 && blankViewType != BLANK_VIEW_TYPE_ICON;
            if (showTip) {
                tipView.setText(tipRes);
            }
            tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The no-network page: network icon and the network-unavailable title.
     */
    public void setErrorContentInvalidNetwork() {
        setBlankViewType(BLANK_VIEW_TYPE_ICON);
        setErrorContent(R.drawable.commonui_blank_ic_network, R.string.network_unavailable_tips, 0);
    }
}
