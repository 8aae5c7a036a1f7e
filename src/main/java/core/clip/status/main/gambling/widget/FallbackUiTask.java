package core.clip.status.main.gambling.widget;

import android.content.Context;

import app.widget.toast.ToastUtils;

/**
 * Tells the user, on the main thread, that the card opens without the ad.
 */
public class FallbackUiTask implements Runnable {
    public final Context context;

    public FallbackUiTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtils.show(context, "No video right now, opening the card", 0, 0);
    }
}
