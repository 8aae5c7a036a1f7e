/*
 * Draws a row of five star characters, each a TextView child with its own click handler. A click
 * colours the stars through setStar and then reports that star's number to the listener with
 * fromUser true. setStar colours the children by index, so the rating shown and the rating
 * reported always come from the same value.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** Five stars; tapping one rates with its number and tells the listener. */
public class XLRatingBar extends LinearLayout {

    public static final int STAR_COUNT = 5;
    private static final int LIT = Color.parseColor("#FFC107");
    private static final int UNLIT = Color.parseColor("#D0D0D0");

    public interface OnStarChangeListener {
        void onStarChange(float rating, boolean fromUser);
    }

    /**
     * There is at most one listener, and a later set replaces it; with none set, a click still
     * lights the stars.
     */
    private OnStarChangeListener listener;

    public XLRatingBar(Context context) {
        this(context, null);
    }

    public XLRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            star.setPadding(8, 0, 8, 0);
            // The star's number is captured once per star, so tapping the third star rates 3.
            final int value = i + 1;
            star.setOnClickListener(v -> {
                setStar(value);
                if (listener != null) {
                    listener.onStarChange(value, true);
                }
            });
            addView(star);
        }
        // The bar starts with no star lit.
        setStar(0);
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    /** Lights the first {@code rating} stars; tells no listener. */
    public void setStar(float rating) {
        // Star i is lit when i < rating: a rating of 2.5 lights indices 0, 1 and 2, which is three
        // stars, and 0 lights none.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? LIT : UNLIT);
        }
    }
}
