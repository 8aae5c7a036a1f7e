/*
 * Turns a male or female pick into styled text in the editor's gender field, closes the gender
 * dialog if there is one, and logs the pick with the editor's from value. Both choices go through
 * show and differ only in label, icon and log id.
 */
package app.clip.core.main.me.profile;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.GenderSelectDialog;

/**
 * The gender picked in GenderSelectDialog goes into the editor's gender field as the editor
 * shows a stored one: the bold label and its icon (which submitProfile reads back as 1 or 0).
 */
public class GenderSelectHandler implements GenderSelectDialog.OnGenderSelectListener {
    public final EditProfileActivity activity;

    public GenderSelectHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    public void onMaleSelected() {
        show(R.string.male, R.drawable.male, "male");
    }

    public void onFemaleSelected() {
        show(R.string.female, R.drawable.female, "female");
    }

    private void show(int labelRes, int iconRes, String clickId) {
        // The label is trimmed so the span ranges below start and end exactly at its characters.
        // For example, a 4-character label is bold over 0..4.
        String label = activity.getString(labelRes).trim();
        // The appended space is a placeholder character that the ImageSpan draws the icon over, at
        // index label.length().
        SpannableStringBuilder builder = new SpannableStringBuilder(label).append(' ');
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This covers just that one space: for a 4-character label, the icon spans 4..5.
        builder.setSpan(new ImageSpan(activity, iconRes), label.length(), label.length() + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        activity.genderEdit.setText(builder);
        // A null dialog is skipped, while the field and the log are still updated.
        if (activity.genderDialog != null) {
            activity.genderDialog.dismiss();
        }
        AppUtils.logProfilePopupClick(activity.from, clickId);
    }
}
