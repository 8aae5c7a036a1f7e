/*
 * Watches the profile name field and shows the limit toast when an edit inserts text and leaves it
 * at MAX_NAME_LENGTH characters or more.
 */
package app.clip.core.main.me.profile;

import android.text.Editable;
import android.text.TextWatcher;

import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;

/** Tells the user when typing reaches the name's limit (the field's filter keeps it there). */
public class NameTextWatcher implements TextWatcher {
    public static final int MAX_NAME_LENGTH = 21;

    public final EditProfileActivity activity;

    public NameTextWatcher(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count > 0 means characters were inserted, so a deletion at the limit stays silent. The
        // focus check ignores changes made while the name field is not focused.
        if (count > 0 && s.length() >= MAX_NAME_LENGTH && activity.nameEdit.hasFocus()) {
            ToastUtils.showToast(activity, R.string.characters_limit);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
