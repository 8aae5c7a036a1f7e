/*
 * A dialog styled with the indicator theme. Its content view is set in the constructor, so it is
 * ready to show as soon as it is created.
 */
package com.brinelin.clipstatusvideo.language;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBaseDialog;

public class LanguageSwitchingDialog extends XLBaseDialog {

	public LanguageSwitchingDialog(@NonNull Context context) {
		super(context, R.style.ThemeCommonUI_IndicatorDialog);
		setContentView(R.layout.layout_language_switching_view);
	}
}
