/*
 * Turns a dialog into a bottom sheet: before every show its window is pinned to the bottom centre,
 * set to the width AppUtils.getScreenWidth reports, sized to its content and given the bottom
 * enter and exit animation.
 */
package com.xl.basic.xlui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import analytics.AppUtils;

import com.xl.basic.xlui.R;

public class XLBaseActionSheetDialog extends XLBaseDialog {
    public XLBaseActionSheetDialog(Context context) {
        super(context, R.style.ThemeCommonUI_Dialog);
    }

    /**
     * Unlike the other constructors, this one passes no theme, so the default dialog theme
     * applies.
     */
    public XLBaseActionSheetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public XLBaseActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void applyBottomSheetWindow() {
        final Window dialogWindow = getWindow();
        // Without a window there is nothing to adjust, and the dialog keeps the placement from its
        // theme.
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = AppUtils.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // leave full screen mode
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Keeps the window out of fullscreen even when the activity beneath it is fullscreen.
        lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        lp.windowAnimations = R.style.CommonUI_BottomEnterAndExitAnim;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        applyBottomSheetWindow();
        super.show();
    }
}
