/*
 * Shows a tip popup beside an anchor view, places its bubble and text using fixed dp offsets,
 * dismisses it after five seconds, and records in preferences that the guide was shown. The popup
 * is displayed only when the host context is not a finishing or destroyed Activity. The dismissal
 * is still scheduled and the preference is still written when that check fails.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import common.log.LogUtil;
import app.lib.widget.popup.tip.TipPopupWindow;
import analytics.AppUtils;

public class GuidePopupHelper {

    public static void show(View anchorView) {
        Context context = anchorView.getContext();
        TipPopupWindow.Config config = new TipPopupWindow.Config("");
        TipPopupWindow tipPopupWindow = new TipPopupWindow(context, config, 2);
        tipPopupWindow.init();
        tipPopupWindow.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The negative offsets shift the popup 42 dp left and 188 dp up from its drop-down
        // position under the anchor.
        int xoff = -AppUtils.dp2px(42);
        int yoff = -AppUtils.dp2px(188);
        int bubbleMargin = AppUtils.dp2px(39);
        int textMargin = AppUtils.dp2px(30);

        Context hostContext = tipPopupWindow.hostContext;
        // Since && binds tighter than ||, this reads: the context is not an Activity, or the
        // Activity is neither finishing nor destroyed.
        if (hostContext != null && (!(hostContext instanceof Activity)
                || !((Activity) hostContext).isFinishing()
                && !((Activity) tipPopupWindow.hostContext).isDestroyed())) {
            Context currentHost = tipPopupWindow.hostContext;
            if (!(currentHost instanceof Activity) || !((Activity) currentHost).isFinishing()) {
                tipPopupWindow.bubbleView.setVisibility(View.VISIBLE);
                tipPopupWindow.arrowView.setVisibility(View.GONE);

                int bubbleXoff = tipPopupWindow.calcOffset(anchorView, xoff, 0);
                int desiredLeft = bubbleXoff + bubbleMargin;
                // The left margin is clamped at 0; for example, bubbleXoff of −120 px plus a 78 px
                // margin (39 dp at density 2) gives −42, which becomes 0.
                if (desiredLeft < 0) {
                    desiredLeft = 0;
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipPopupWindow.bubbleView.getLayoutParams();
                layoutParams.leftMargin = desiredLeft;
                tipPopupWindow.bubbleView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // RELATIVE BELOW needs bubbleView to carry a view id, and the text sits 30 dp
                // under it.
                layoutParams2.addRule(RelativeLayout.BELOW, tipPopupWindow.bubbleView.getId());
                layoutParams2.topMargin = textMargin;
                tipPopupWindow.textView.setLayoutParams(layoutParams2);

                tipPopupWindow.showAsDropDown(anchorView, xoff, yoff);
            }
        }

        // Dismissal is scheduled on the anchor even when the popup was never shown.
        anchorView.postDelayed(tipPopupWindow::dismiss, 5000);

        // The flag is written unconditionally, whether or not the popup actually appeared.
        LogUtil.putBoolean(HomePrefs.Holder.INSTANCE.storage.preferences, "key_template_entry_guide_show", true);
    }

}
