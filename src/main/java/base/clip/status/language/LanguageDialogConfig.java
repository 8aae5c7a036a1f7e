package base.clip.status.language;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The test group of the first-start language picker, kept in "language_dialog_config"; the main
 * screen offers the picker to group "c" only. Without a stored group the user is in none.
 */
public class LanguageDialogConfig {

    public static class Holder {
        public static final LanguageDialogConfig INSTANCE = new LanguageDialogConfig();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("language_dialog_config", Context.MODE_PRIVATE);
    }

    public String getGroup() {
        return prefs().getString("group", "");
    }

    public void setGroup(String group) {
        prefs().edit().putString("group", group).apply();
    }
}
