/*
 * Trampoline activity opened from a push: it copies the "key_extra" bundle into an intent for
 * MainActivity, tags the bundle, and starts MainActivity. It finishes itself when the app is in
 * the foreground, or in the background when the push came from a service. In every other case it
 * starts MainActivity but stays on the back stack.
 */
package com.brinelin.clipstatusvideo.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lib.clip.app.foreground.AppForegroundState;

import com.brinelin.clipstatusvideo.main.MainActivity;

/**
 * 中间activity来承载几种情况
 */
public class PushEmptyActivity extends Activity {
    public static final String KEY_EXTRA_PUSH_SMG = "key_extra_push_msg";
    public static final String KEY_EXTRA = "key_extra";
    public static final String KEY_EXTRA_IS_SERVICE_PUSH = "is_service_push";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dataIntent = getIntent();
        boolean isServicePush = dataIntent.getBooleanExtra(KEY_EXTRA_IS_SERVICE_PUSH, false);
        Intent intent = new Intent(PushEmptyActivity.this, MainActivity.class);
        // getBundleExtra returns null when the key is absent, so callers must always supply
        // KEY_EXTRA or the next line throws NullPointerException.
        Bundle bundle = dataIntent.getBundleExtra(KEY_EXTRA);
        bundle.putString("", "push");
        intent.putExtra(KEY_EXTRA, bundle);
        // All three branches start the same intent; they differ only in whether finish() is called
        // afterwards.
        if (AppForegroundState.getInstance().isForeground()) {
            //前台以intent方式拉起来
            startActivity(intent);
            finish();
        } else if (AppForegroundState.getInstance().isBackground() && isServicePush) {
            //后台service push以intent方式拉起来
            startActivity(intent);
            finish();
        } else {
            //其它情况以普通方式启动
            startActivity(intent);
        }
    }
}
