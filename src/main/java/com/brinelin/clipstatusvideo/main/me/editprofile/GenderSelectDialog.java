/*
 * Bottom-sheet dialog with male and female buttons that forwards each tap to the listener set by
 * setOnClickListener. onClick casts that listener to GenderSelectHandler, so only that type works
 * as a listener here. The window is pinned to the bottom at full width with an entry animation,
 * and a back key routed to onKey just closes the dialog.
 */
package com.brinelin.clipstatusvideo.main.me.editprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clip.core.main.me.profile.GenderSelectHandler;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

public class GenderSelectDialog extends XLBasicAlertDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Empty marker type; because onClick casts to GenderSelectHandler, any other implementation
     * would throw ClassCastException when a button is tapped.
     */
    public interface OnGenderSelectListener {
    }

    public OnGenderSelectListener listener = null;



    public GenderSelectDialog(@NonNull Context context) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gender_select);

        findViewById(R.id.gender_male_btn).setOnClickListener(this);
        findViewById(R.id.gender_female_btn).setOnClickListener(this);

        // The window attributes are set after setContentView. When getWindow() or its attributes
        // are null, the default centered layout stays.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.CreateTemplateEntryDialogStyle;
                window.setAttributes(layoutParams);
            }
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses and returns true so the key is consumed; other keys fall through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_male_btn:
                // With no listener set, taps on either button do nothing and the dialog stays
                // open.
                if (listener != null) {
                    ((GenderSelectHandler) listener).onMaleSelected();
                }
                break;
            case R.id.gender_female_btn:
                if (listener != null) {
                    ((GenderSelectHandler) listener).onFemaleSelected();
                }
                break;
        }
    }

    /**
     * Despite its name, this sets the gender listener and not a view click listener; passing null
     * turns both buttons into no-ops.
     */
    public void setOnClickListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }
}
