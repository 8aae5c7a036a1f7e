package app.clip.status.language;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import base.clip.status.language.LanguageManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.language.LanguageSwitchingDialog;

/**
 * The app-language picker (Me tab, settings, the home pop-up). Picking another language stores
 * it in LanguageManager, shows LanguageSwitchingDialog and restarts the main screen (marked
 * "from_language") so every screen is built again in that language. The listener hears 1 when
 * the language changed, 0 when the picker closed without a change.
 */
public class LanguageSwitchDialog extends DialogFragment {

    public interface LanguageResultListener {
        void onResult(int result);
    }

    public static final String TAG = "LanguageSwitchDialog";
    public static final String MAIN_ACTIVITY = "com.brinelin.clipstatusvideo.main.MainActivity";
    /** How long the switching indicator shows before the main screen restarts. */
    public static final long RESTART_DELAY_MS = 800;

    /** Language tags and the names they are listed under. */
    public static final String[] TAGS = {"en-US", "hi-IN", "bn-IN", "te-IN", "mr-IN", "ta-IN", "gu-IN",
            "kn-IN", "ml-IN", "pa-IN", "or-IN", "as-IN", "bho", "raj", "Haryanvi"};
    public static final String[] NAMES = {"English", "हिन्दी", "বাংলা", "తెలుగు", "मराठी", "தமிழ்", "ગુજરાતી",
            "ಕನ್ನಡ", "മലയാളം", "ਪੰਜਾਬੀ", "ଓଡ଼ିଆ", "অসমীয়া", "भोजपुरी", "राजस्थानी", "हरियाणवी"};

    public String from;
    public int type;
    public LanguageResultListener listener;
    public int result;

    /** Shows the picker unless one is showing already; from names the opening page. */
    public static LanguageSwitchDialog show(FragmentManager fragmentManager, String from, int type,
                                            @Nullable LanguageResultListener listener) {
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG) != null) {
            return null;
        }
        LanguageSwitchDialog dialog = new LanguageSwitchDialog();
        dialog.from = from;
        dialog.type = type;
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    /** The listed position of the language in force, -1 when it is not listed. */
    public static int indexOf(String language) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TextUtils.equals(TAGS[i], language)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LanguageManager manager = LanguageManager.Holder.INSTANCE;
        // reads the stored pick, so currentLanguage is known
        manager.wrapContext(requireContext().getApplicationContext());
        String current = TextUtils.isEmpty(manager.checkedLanguage) ? manager.currentLanguage : manager.checkedLanguage;
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.select_app_language)
                .setSingleChoiceItems(NAMES, indexOf(current), (d, which) -> onPicked(TAGS[which]))
                .setNegativeButton(R.string.cancel, null)
                .create();
        manager.dialog = dialog;
        return dialog;
    }

    public void onPicked(String language) {
        LanguageManager manager = LanguageManager.Holder.INSTANCE;
        String current = TextUtils.isEmpty(manager.checkedLanguage) ? manager.currentLanguage : manager.checkedLanguage;
        if (!TextUtils.equals(current, language)) {
            manager.onLanguageSelected(language);
            result = 1;
            restartMain(requireActivity());
        }
        dismissAllowingStateLoss();
    }

    /** Shows the switching indicator, then opens the main screen again, marked from_language. */
    public static void restartMain(final Context context) {
        final LanguageSwitchingDialog switching = new LanguageSwitchingDialog(context);
        switching.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (switching.isShowing()) {
                switching.dismiss();
            }
            Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY)
                    .putExtra("extra_key_from", "from_language")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }, RESTART_DELAY_MS);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LanguageManager manager = LanguageManager.Holder.INSTANCE;
        if (manager.dialog == dialog) {
            manager.dialog = null;
        }
        if (listener != null) {
            listener.onResult(result);
            listener = null;
        }
    }
}
