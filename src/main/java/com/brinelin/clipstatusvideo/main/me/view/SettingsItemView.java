/*
 * Builds one row of a settings list from a fixed layout: an icon, a title, two description lines,
 * a red dot, an arrow and a switch. The constructors pass XML attributes to initView, which fills
 * the children and then calls setType. setType chooses between default mode, where the arrow shows
 * only when arrowMode is 1, and switch mode, which hides the arrow and shows the checkbox.
 * arrowMode is kept in a field so that leaving switch mode can restore the arrow. The public
 * setters change the children after inflation.
 */
package com.brinelin.clipstatusvideo.main.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinelin.clip.status.video.R;

public class SettingsItemView extends ConstraintLayout {
    /**
     * setType treats any value other than TYPE_SWITCH as the default mode.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SWITCH = 1;

    /**
     * Read from styleable index 0, defaulting to 1. Any other value keeps the arrow invisible but
     * still taking space.
     */
    public int arrowMode;
    public ImageView icon;

    public TextView title;
    public TextView desc;
    public TextView desc2;
    public View redDot;
    public View arrow;
    public CheckBox switchBtn;
    public int type = TYPE_DEFAULT;

    public SettingsItemView(Context context) {
        super(context);
        // With no attributes, every read below returns its default: the texts are empty, arrowMode
        // is 1 and type is TYPE_DEFAULT, so the arrow shows and the switch is gone.
        initView(context, null, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Marked final because it runs inside the constructors, where a subclass override would run
     * before that subclass's fields are set.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates straight into this layout, so the findViewById calls below find the children on
        // this view.
        LayoutInflater.from(context).inflate(R.layout.layout_settings_item_normal, this);

        setBackgroundResource(R.drawable.base_card_bkg_selector);
        icon = findViewById(R.id.iv_icon);
        title = findViewById(R.id.tv_title);
        desc = findViewById(R.id.tv_desc);
        desc2 = findViewById(R.id.tv_desc2);
        redDot = findViewById(R.id.iv_red_dot);
        arrow = findViewById(R.id.iv_arrow);
        switchBtn = findViewById(R.id.switch_btn);

        // Attributes are read by their index in the SettingsItemView styleable
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.brinelin.clipstatusvideo.R.styleable.SettingsItemView, defStyleAttr, 0);

        // 0 means the attribute is absent, and the layout's own image is kept.
        int iconResId = typedArray.getResourceId(3, 0);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        }

        String titleText = typedArray.getString(4);
        title.setText(titleText);

        String descText = typedArray.getString(1);
        desc.setText(descText);

        String desc2Text = typedArray.getString(2);
        desc2.setText(desc2Text);

        arrowMode = typedArray.getInt(0, 1);
        // setType at the end sets this again, and hides the arrow when the type is TYPE_SWITCH.
        arrow.setVisibility(arrowMode == 1 ? VISIBLE : INVISIBLE);

        type = typedArray.getInt(5, type);

        // Must come after the last attribute read; the TypedArray can't be used after this.
        typedArray.recycle();

        // Runs last so the type from XML decides the final visibility of the arrow and the switch.
        setType(type);
    }

    public int getType() {
        return type;
    }

    public void setDesc(String descText) {
        desc.setText(descText);
    }

    public void setDesc2(@StringRes int resId) {
        desc2.setText(resId);
    }

    public void setDesc2(String desc2Str) {
        desc2.setText(desc2Str);
    }

    public void setDescTextVisibility(int visibility) {
        desc.setVisibility(visibility);
    }

    public void setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Like any CompoundButton, this notifies an attached checked-change listener when the state
     * actually changes.
     */
    public void setSwitchBtnChecked(boolean checked) {
        switchBtn.setChecked(checked);
    }

    public void setSwitchBtnClickable(boolean clickable) {
        switchBtn.setClickable(clickable);
    }

    public void setSwitchBtnVisibility(int visibility) {
        switchBtn.setVisibility(visibility);
    }

    public void setTitle(@StringRes int resId) {
        title.setText(resId);
    }

    public void setTvDesc2Visibility(int visibility) {
        desc2.setVisibility(visibility);
    }

    /**
     * For example, with arrowMode 1, TYPE_SWITCH gives an invisible arrow and a visible switch,
     * and TYPE_DEFAULT gives a visible arrow and a switch that is GONE. With arrowMode 2,
     * TYPE_DEFAULT leaves the arrow invisible.
     */
    public void setType(int type) {
        this.type = type;
        if (this.type == TYPE_SWITCH) {
            arrow.setVisibility(INVISIBLE);
            switchBtn.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(arrowMode == 1 ? VISIBLE : INVISIBLE);
            switchBtn.setVisibility(GONE);
        }
    }
}
