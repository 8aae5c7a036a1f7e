/*
 * A RelativeLayout whose error or blank content is chosen at run time through init, which exposes
 * the layout's action button so callers can attach a click handler.
 */
package com.brinelin.clipstatusvideo.main.video.net;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinelin.clip.status.video.R;

public class ErrorBlankView extends RelativeLayout {
    public View actionView;

    public ErrorBlankView(Context context) {
        super(context);
    }

    public ErrorBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before setClickListener, since actionView stays null until then, and the layout
     * needs a btn_action view. Inflating without a parent drops the layout's root params, so
     * match-parent params centered vertically are applied here instead.
     */
    public void init(Context context, int errorViewRes) {
        View rootView = LayoutInflater.from(context).inflate(errorViewRes, null, false);
        actionView = rootView.findViewById(R.id.btn_action);
        LayoutParams rootLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rootView, rootLayoutParams);
    }

    public void setClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

}
