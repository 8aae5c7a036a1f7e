// Stand-in for Mintegral's RewardReporter: reports are dropped, nothing is sent.
package com.mintegral.msdk.reward.report;

import android.content.Context;

public class RewardReporter {
    public static void reportLoadSuccess(Context context, String unitId, String requestId) {
    }

    public static void reportLoadFailed(Context context, String message, String requestId, boolean isLogEnabled, String key) {
    }

    public static void reportDownloadResult(Context context, String message, String requestId, boolean isLogEnabled, String key) {
    }
}
