/*
 * Builds an alert dialog from one shared layout held in an AlertDialogViewHolder, with a title, a
 * message area, an optional checkbox, a slot for custom views and positive, negative and neutral
 * buttons. Callers configure it through chainable setters, often inside a DialogConfigurer handed
 * to a static factory, which runs after the factory's own button visibility changes. Each button's
 * click listener is given this dialog at construction. onClick routes a button code to the
 * listener stored for it, or dismisses when none is set, and show decides at the last moment
 * whether the message area is visible.
 */
package com.xl.basic.xlui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import app.ui.widget.dialog.alert.AlertDialogViewHolder;
import app.ui.widget.dialog.alert.MessageContainerClickListener;
import app.ui.widget.dialog.alert.NegativeButtonClickListener;
import app.ui.widget.dialog.alert.NeutralButtonClickListener;
import app.ui.widget.dialog.alert.PositiveButtonClickListener;

import com.xl.basic.xlui.R;

public class XLBasicAlertDialog extends XLBaseDialog implements DialogInterface.OnClickListener {
    /**
     * Holds every view of the inflated layout; it is created once in the constructor, while the
     * views inside it are null-checked by most setters.
     */
    public final AlertDialogViewHolder buttons;

    /**
     * Callback the build factories run on a freshly made dialog, so a caller can set texts and
     * listeners in one place.
     */
    public interface DialogConfigurer {
        void configure(XLBasicAlertDialog dialog);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title falls back to the common tips title rather than clearing the text; nothing
        // happens when the layout has no title view.
        if (buttons.titleView != null) {
            if (title != null) {
                buttons.titleView.setText(title);
            } else {
                buttons.titleView.setText(R.string.commonui_dialog_title_tips);
            }
        }
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        if (buttons.titleView != null) {
            // A resource id of 0 is treated as no title and also selects the tips title.
            if (titleRes != 0) {
                buttons.titleView.setText(titleRes);
            } else {
                buttons.titleView.setText(R.string.commonui_dialog_title_tips);
            }
        }
    }

    public XLBasicAlertDialog setMessage(CharSequence message) {
        if (buttons.messageView != null) {
            // Null becomes an empty string, which later makes show hide the message area when no
            // custom view was added.
            buttons.messageView.setText(message == null ? "" : message);
        }
        return this;
    }

    public XLBasicAlertDialog setMessage(@StringRes int messageRes) {
        if (buttons.messageView != null) {
            buttons.messageView.setText(messageRes);
        }
        return this;
    }

    /**
     * LinkMovementMethod lets taps reach any link spans in the text; a plain string is shown as
     * ordinary text.
     */
    public XLBasicAlertDialog setMessageWithLink(CharSequence message) {
        if (buttons.messageView != null) {
            buttons.messageView.setText(message == null ? "" : message);

            //设置TextView可点击
            buttons.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public XLBasicAlertDialog setMessageWithCheckbox(@StringRes int messageRes) {
        if (buttons.messageView != null) {
            buttons.messageView.setText(messageRes);
        }

        // The checkbox is checked again on every call, and taps anywhere on the message container
        // go to a MessageContainerClickListener bound to this dialog.
        if (buttons.checkBox != null) {
            buttons.checkBox.setChecked(true);
            buttons.checkBox.setVisibility(View.VISIBLE);

            buttons.messageContainer.setOnClickListener(new MessageContainerClickListener(this));
        }

        return this;
    }

    /**
     * 获取复选框选中状态
     *
     * @return true:选中；false:未选中
     */
    public boolean getCheckBoxCheckState() {
        // Unlike the setters, this reads the checkbox directly, so the layout must contain one.
        return buttons.checkBox.isChecked();
    }

    public static XLBasicAlertDialog buildAlertDialog(Context context,
            DialogConfigurer configurer) {
        // The dialog uses the common dialog theme, and a null configurer leaves it exactly as
        // constructed.
        final XLBasicAlertDialog dialog =
                new XLBasicAlertDialog(context, R.style.ThemeCommonUI_Dialog);
        if (configurer != null) {
            configurer.configure(dialog);
        }
        return dialog;
    }

    public static XLBasicAlertDialog buildSingleButtonDialog(Context context,
            DialogConfigurer configurer) {
        final XLBasicAlertDialog dialog =
                new XLBasicAlertDialog(context, R.style.ThemeCommonUI_Dialog);
        // Hiding the negative button before the configurer runs lets a configurer bring it back
        // with setCancelButtonHidden(false).
        dialog.setButtonVisibility(DialogInterface.BUTTON_NEGATIVE, View.GONE);
        if (configurer != null) {
            configurer.configure(dialog);
        }
        return dialog;
    }

    public static XLBasicAlertDialog buildThreeButtonDialog(Context context,
            DialogConfigurer configurer) {
        final XLBasicAlertDialog dialog =
                new XLBasicAlertDialog(context, R.style.ThemeCommonUI_Dialog);
        // bindButtonListeners hides the neutral button during construction, so this factory shows
        // it again before the configurer runs.
        dialog.setButtonVisibility(DialogInterface.BUTTON_NEUTRAL, View.VISIBLE);
        if (configurer != null) {
            configurer.configure(dialog);
        }
        return dialog;
    }

    /**
     * which is a DialogInterface button code and the result is a View visibility constant; the
     * holder maps the code to its button.
     */
    public int getButtonVisibility(int which) {
        return buttons.getButtonVisibility(which);
    }

    public XLBasicAlertDialog setButtonVisibility(int which, int visibility) {
        buttons.setButtonVisibility(which, visibility);
        return this;
    }

    public void addCustomView(View view) {
        if(buttons.customViewContainer != null) {
            buttons.customViewContainer.addView(view);
        }
    }

    public void removeAllCustomView() {
        if(buttons.customViewContainer != null) {
            buttons.customViewContainer.removeAllViews();
        }
    }

    /**
     * Cancel and confirm are aliases of negative and positive, so both names change the same
     * button.
     */
    public XLBasicAlertDialog setCancelButtonHidden(boolean hidden) {
        return setButtonVisibility(BUTTON_NEGATIVE, hidden ? View.GONE : View.VISIBLE);
    }

    public XLBasicAlertDialog setCancelButtonText(@StringRes int textId) {
        return setNegativeButtonText(textId);
    }

    public XLBasicAlertDialog setCancelButtonText(CharSequence text) {
        return setNegativeButtonText(text);
    }

    public XLBasicAlertDialog setConfirmButtonHidden(boolean hidden) {
        return setButtonVisibility(BUTTON_POSITIVE, hidden ? View.GONE : View.VISIBLE);
    }

    public XLBasicAlertDialog setConfirmButtonText(@StringRes int textId) {
        return setPositiveButtonText(textId);
    }

    public XLBasicAlertDialog setConfirmButtonText(CharSequence text) {
        return setPositiveButtonText(text);
    }

    public XLBasicAlertDialog setNegativeButtonText(@StringRes int textId) {
        if (buttons.negativeButton != null) {
            buttons.negativeButton.setText(textId);
        }
        return this;
    }

    /**
     * Null or empty text restores the default cancel label instead of leaving a blank button.
     */
    public XLBasicAlertDialog setNegativeButtonText(CharSequence text) {
        if (buttons.negativeButton != null) {
            if (!TextUtils.isEmpty(text)) {
                buttons.negativeButton.setText(text);
            } else {
                buttons.negativeButton.setText(R.string.dialog_button_text_cancel);
            }
        }
        return this;
    }

    public XLBasicAlertDialog setNeutralButtonHidden(boolean hidden) {
        return setButtonVisibility(BUTTON_NEUTRAL, hidden ? View.GONE : View.VISIBLE);
    }

    public XLBasicAlertDialog setNeutralButtonText(@StringRes int textId) {
        if (buttons.neutralButton != null) {
            buttons.neutralButton.setText(textId);
        }
        return this;
    }

    /**
     * Unlike the positive and negative setters, this applies the text as given, with no default
     * for empty input.
     */
    public XLBasicAlertDialog setNeutralButtonText(CharSequence text) {
        if (buttons.neutralButton != null) {
            buttons.neutralButton.setText(text);
        }
        return this;
    }

    public XLBasicAlertDialog setOnClickCancelButtonListener(OnClickListener listener) {
        return setOnClickNegativeButtonListener(listener);
    }

    public XLBasicAlertDialog setOnClickConfirmButtonListener(OnClickListener listener) {
        return setOnClickPositiveButtonListener(listener);
    }

    public XLBasicAlertDialog setOnClickNegativeButtonListener(OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public XLBasicAlertDialog setOnClickNeutralButtonListener(OnClickListener listener) {
        this.neutralListener = listener;
        return this;
    }

    public XLBasicAlertDialog setOnClickPositiveButtonListener(OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public XLBasicAlertDialog setPositiveButtonText(@StringRes int textId) {
        if (buttons.positiveButton != null) {
            buttons.positiveButton.setText(textId);
        }
        return this;
    }

    /**
     * Null or empty text restores the default confirm label.
     */
    public XLBasicAlertDialog setPositiveButtonText(CharSequence text) {
        if (buttons.positiveButton != null) {
            if (!TextUtils.isEmpty(text)) {
                buttons.positiveButton.setText(text);
            } else {
                buttons.positiveButton.setText(R.string.dialog_button_text_confirm);
            }
        }
        return this;
    }

    public XLBasicAlertDialog setPositiveButtonTextColor(int color) {
        if (buttons.positiveButton != null) {
            buttons.positiveButton.setTextColor(color);
        }
        return this;
    }

    /**
     * Set by the setOnClick methods; when the matching listener is null, a click on that button
     * only dismisses the dialog.
     */
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public OnClickListener neutralListener;

    public XLBasicAlertDialog(@NonNull Context context) {
        this(context, R.style.ThemeCommonUI_Dialog);
    }

    /**
     * The layout is inflated without a parent, so its root's layout attributes are not turned into
     * layout parameters. The holder must exist before bindButtonListeners, which reads the buttons
     * from it.
     */
    public XLBasicAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        View commonView =
                LayoutInflater.from(context).inflate(R.layout.commonui_basic_alert_dialog_view, null);
        buttons = new AlertDialogViewHolder(commonView);
        setContentView(commonView);
        bindButtonListeners(context);
    }

    /**
     * The three buttons are used without null checks, so the layout must provide all of them; the
     * neutral button starts GONE until the three-button factory or setNeutralButtonHidden(false)
     * shows it.
     */
    public void bindButtonListeners(Context context) {
        buttons.negativeButton.setOnClickListener(new NegativeButtonClickListener(this));
        buttons.positiveButton.setOnClickListener(new PositiveButtonClickListener(this));
        buttons.neutralButton.setOnClickListener(new NeutralButtonClickListener(this));
        buttons.neutralButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichBtn) {
        // A set listener replaces the default dismiss, so it must close the dialog itself if that
        // is wanted; any code other than the three button constants does nothing.
        switch (whichBtn) {
            case BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(this, whichBtn);
                } else {
                    dismiss();
                }
                break;
            case BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, whichBtn);
                } else {
                    dismiss();
                }
                break;
            case BUTTON_NEUTRAL:
                if (neutralListener != null) {
                    neutralListener.onClick(this, whichBtn);
                } else {
                    dismiss();
                }
                break;
        }
    }


    @Override
    public void show() {
        // Only while the custom view container exists and is empty does the message text decide
        // the message area: empty text hides it, any text shows it. Once a custom view is added,
        // the area's visibility is left unchanged.
        if (buttons.messageContainer != null && buttons.messageView != null) {
            if (buttons.customViewContainer != null && buttons.customViewContainer.getChildCount() <= 0) {
                buttons.messageContainer.setVisibility(TextUtils.isEmpty(buttons.messageView.getText())
                        ? View.GONE : View.VISIBLE);
            }
        }
        super.show();
    }
}
