/*
 * Shows a guidance dialog over the current top activity and records a flag under a caller-given
 * key in the "consume_guidance" storage. It also works out midnight-based day boundaries counted
 * from the app's first install time. The shared instance lives in Holder. showGuidance builds a
 * new dialog only when none is currently showing. The flag is written on every call, even when no
 * dialog could be shown.
 */
package app.feed.adapter;

import android.app.Activity;

import app.home.HomePrefs;
import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;
import common.log.LogUtil;

import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.ui.widget.ConsumerGuidanceDialog;

import java.util.Calendar;

/**
 * 消费引导
 */
public class ConsumerGuidanceManager {

    public ConsumerGuidanceDialog guidanceDialog;

    public final CoinStorage storage =
            new CoinStorage(AppContext.getAppContext(), "consume_guidance");

    public ConsumerGuidanceManager(GuidanceClickListener listener) {
    }

    public static class Holder {
        public static final ConsumerGuidanceManager INSTANCE = new ConsumerGuidanceManager(null);
    }

    /**
     * A dialog that is already showing is left as is. Otherwise a fresh one is built, but only if
     * the top activity exists and is not destroyed. In every case true is stored under des, so
     * callers can read des back later to tell the guidance was requested.
     */
    public void showGuidance(int totalCount, String des) {
        String count = String.valueOf(totalCount);

        // 检查可用性
        if (guidanceDialog == null || !guidanceDialog.isShowing()) {
            // 创建Dialog
            guidanceDialog = null;

            Activity activity = StatusApplication.getTopActivity();
            if (activity != null && !activity.isDestroyed()) {
                guidanceDialog = new ConsumerGuidanceDialog(activity, count);
            }

            // 展示Dialog
            if (guidanceDialog != null) {
                guidanceDialog.setCanceledOnTouchOutside(true);
                guidanceDialog.setOnClickListener(new GuidanceClickListener(this));
                guidanceDialog.show();
            }
        }
        LogUtil.putBoolean(storage.preferences, des, true);
    }


    public final long getDayStartTime(int offsetDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(HomePrefs.SingletonHolder.INSTANCE.getFirstInstallTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Starts from the install day's local midnight and adds whole days. For example, offsetDay
        // 2 adds 172,800,000 ms. The 24L makes the product a long, so large offsets don't overflow
        // int.
        return calendar.getTimeInMillis() + offsetDay * 24L * 60 * 60 * 1000;
    }


}
