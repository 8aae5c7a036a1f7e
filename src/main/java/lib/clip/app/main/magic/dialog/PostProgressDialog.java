package lib.clip.app.main.magic.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brinelin.clip.status.video.R;

/**
 * Posting a made magic video: the progress of its encoding and upload (0..100). Backing out of it
 * tells progressListener that the user gave up the post.
 */
public class PostProgressDialog extends DialogFragment {

    public interface ProgressListener {
        void onCancel();
    }

    public ProgressListener progressListener;

    private ProgressBar progressBar;
    private TextView percentView;
    private int progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_magic_export, container, false);
        ((TextView) root.findViewById(R.id.export_title)).setText(R.string.template_create_publish_uploading);
        progressBar = root.findViewById(R.id.export_progress);
        percentView = root.findViewById(R.id.export_percent);
        setProgress(progress);
        return root;
    }

    /** Shown once the view exists; remembered until then. Values are kept within 0..100. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        if (progressBar != null) {
            progressBar.setProgress(progress);
            percentView.setText(progress + "%");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (progressListener != null) {
            progressListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // The post can end while the screen is in the background.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
