/*
 * Base for the library's dialogs that keeps the creating context and makes an Activity context the
 * owner activity. show and dismiss both check that context before acting. dismiss decides whether
 * to close at all, then dismissNow closes on the main thread or posts a DialogDismissRunnable to
 * handler from other threads; dismissOf goes straight to Dialog.dismiss.
 */
package com.xl.basic.xlui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui.widget.dialog.alert.DialogDismissRunnable;

public abstract class XLBaseDialog extends Dialog {

    public Context context;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the dialog.
     */
    public final Handler handler = new Handler();
    /**
     * 通用的tag保存
     */
    public Object tag;

    public XLBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public XLBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public XLBaseDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Dismisses the dialog directly through {@link Dialog#dismiss()}, skipping the checks of this class.
     */
    public static void dismissOf(XLBaseDialog xlBaseDialog) {
        xlBaseDialog.superDismiss();
    }

    public final void dismissNow() {
        // On the main thread Dialog.dismiss runs at once and any exception it throws is dropped;
        // from any other thread the dismissal is queued on handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                // ignore
            }
        } else {
            handler.post(new DialogDismissRunnable(this));
        }
    }

    @Override
    public void dismiss() {
        // With an Activity context the dialog closes only while that activity is neither finishing
        // nor destroyed; with any other context it closes only while isShowing reports true.
        boolean isSafeFinish;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isSafeFinish = activity.isFinishing()
                    || activity.isDestroyed();
        } else {
            isSafeFinish = !isShowing();
        }
        if (!isSafeFinish) {
            dismissNow();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void show() {
        try {
            Activity ownerActivity = getOwnerActivity();
            // An Activity context takes precedence over the owner activity; a finishing activity
            // or one with no window skips showing, and any exception from showing is printed and
            // swallowed.
            if (context instanceof Activity) {
                ownerActivity = (Activity) context;
            }
            if (ownerActivity != null) {
                if (ownerActivity.isFinishing() || (ownerActivity.getWindow() == null)) {
                    return;
                }
                super.show();
            } else {
                super.show();
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    private void superDismiss() {
        super.dismiss();
    }

}
