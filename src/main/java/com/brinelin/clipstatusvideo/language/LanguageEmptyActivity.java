/*
 * A trampoline activity that never shows its own UI. Each onCreate starts MainActivity and
 * immediately finishes itself, so it does not stay on the back stack. startSelf launches it with a
 * plain explicit intent from the given context.
 */
package com.brinelin.clipstatusvideo.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brinelin.clipstatusvideo.main.MainActivity;

public class LanguageEmptyActivity extends FragmentActivity {

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, LanguageEmptyActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
