/*
 * Login button built on LoadingButton. It supplies its own layout and default style and switches
 * its icon, label, background and text color to one of three preset looks. It also toggles the
 * loading indicator while a login is in progress.
 */
package com.cyvolio.login.view;

import android.content.Context;
import android.util.AttributeSet;

import com.xl.thunder.commonui.widget.LoadingButton;
import com.cyvolio.login.R;

/**
 * Description: 登录按钮控件，支持图标，文字
 **/
public class LoginButton extends LoadingButton {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_login_btn;
    }

    @Override
    public int getDefaultStyleResource() {
        return R.style.LoginButtonStyle;
    }

    /**
     * Only "facebook", "google" and "relogin" change the look; any other value leaves it as it is.
     * A null value throws NullPointerException from the string switch.
     */
    public void setThirdLoginType(String thirdLoginType) {
        switch (thirdLoginType) {
            case "facebook":
                setIcon(R.drawable.login_ic_facebook);
                setDesc(R.string.login_activity_login_facebook_btn);
                setBackgroundResource(R.drawable.login_btn_bg_selector);
                setDescColor(R.color.commonui_loading_btn_text_color);
                break;
            case "google":
                setIcon(R.drawable.login_ic_google);
                setDesc(R.string.login_activity_login_google_btn);
                setBackgroundResource(R.drawable.login_btn_bg_selector_1);
                // The google and relogin looks pass -1 here, where facebook passes a color
                // resource id.
                setDescColor(-1);
                break;
            case "relogin":
                setIcon(R.drawable.relogin);
                setDesc(R.string.login_this_account);
                setBackgroundResource(R.drawable.login_btn_bg_selector_2);
                setDescColor(-1);
                break;

        }
    }

    /**
     * Shows LoadingButton's loading state until exitLoggingMode clears it.
     */
    public void enterLoggingMode() {
        setLoading(true);
    }

    public void exitLoggingMode() {
        setLoading(false);
    }
}
