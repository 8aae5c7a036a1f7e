/*
 * A list row showing text with a check icon that is visible only while the row is checked. Every
 * constructor inflates the layout and attaches a CheckItemClickListener given this item. A click
 * goes through performClick, which toggles the checked state before the normal click handling
 * runs. setCheckedInner keeps the field, the selected state and the icon in step.
 */
package com.cyvolio.vodplayer.basic.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import shared.player.vod.analytics.widget.CheckItemClickListener;

import com.cyvolio.vodplayer.R;

public class PlayQualityCheckItem extends FrameLayout implements Checkable {

    public ImageView checkIcon;
    public TextView textView;

    /**
     * Rows start unchecked, so initView hides the icon.
     */
    public boolean checked = false;
    public boolean checkingInProgress;

    public PlayQualityCheckItem(Context context) {
        super(context);
        initView();
    }

    public PlayQualityCheckItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayQualityCheckItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayQualityCheckItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        inflate(getContext(), R.layout.vod_player_play_quality_check_item, this);
        textView = (TextView) findViewById(R.id.text_view);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        checkIcon.setVisibility(isChecked() ? VISIBLE : GONE);

        setOnClickListener(new CheckItemClickListener(this));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value the row already has does nothing.
        if(this.checked != checked) {
            setCheckedInner(checked);

            if(checkingInProgress) {
                return;
            }
            checkingInProgress = true;

            checkingInProgress = false;
        }
    }

    @Override
    public boolean performClick() {
        // The toggle happens before super.performClick, so the click listener already sees the new
        // state.
        toggle();

        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public void setCheckedInner(boolean checked) {
        if(this.checked != checked) {
            this.checked = checked;
            // The selected state mirrors the checked state, so state-based drawables in the layout
            // follow it.
            setSelected(this.checked);
            checkIcon.setVisibility(checked ? VISIBLE : GONE);
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public interface OnCheckedChangeListener {}
}
