/*
 * Shows a small indicator dialog whose layout holds an icon, a message, a percent label and a
 * spinner. The constructor binds the four views right after setContentView, so every setter here
 * relies on that layout having those ids. withLoadingIndicator and noLoadingIndicator swap which
 * of icon and spinner is visible. The percent label is kept only as text, which getPercent parses
 * back into a number.
 */
package com.xl.basic.xlui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.xl.basic.xlui.R;

public class AlertIndicatorDialog extends XLBaseDialog {
    public ImageView iconView = null;
    public TextView messageView = null;
    public TextView percentView = null;
    public ProgressBar loadingBar;

    public AlertIndicatorDialog(@NonNull Context context) {
        super(context, R.style.ThemeCommonUI_IndicatorDialog);
        setContentView(R.layout.commonui_alert_indicator_view);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        messageView = (TextView) findViewById(R.id.tv_message);
        percentView = (TextView) findViewById(R.id.tv_percent);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    /**
     * Returns the dialog already in spinner mode, with the icon INVISIBLE so it still keeps its
     * space in the layout.
     */
    public static AlertIndicatorDialog buildLoadingIndicatorDialog(Context context) {
        AlertIndicatorDialog dialog = new AlertIndicatorDialog(context);
        dialog.withLoadingIndicator();
        return dialog;
    }

    /**
     * Drops the last character and parses the rest, so "42%" gives 42; empty text makes substring
     * throw, and a non-numeric rest makes parseInt throw NumberFormatException.
     */
    public int getPercent() {
        String percentStr = percentView.getText().toString();
        return Integer.parseInt(percentStr.substring(0, percentStr.length() - 1));
    }

    public void noLoadingIndicator() {
        iconView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    public void setIcon(@DrawableRes int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.clearAnimation();
    }

    public void setMessage(@StringRes int textRes) {
        messageView.setText(textRes);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setPercent(String percent) {
        percentView.setText(percent);
    }

    public void withLoadingIndicator() {
        iconView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
    }

}
