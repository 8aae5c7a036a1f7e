package app.clip.status.main.magic.export;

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

import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;

/**
 * Makes the magic video: writes composedMedia (the template with the user's photos) to outputPath
 * through the media engine while showing the progress, then tells callback whether the file was
 * made. Leaving the dialog (back, or the maker going to the background) stops the export, and that
 * counts as not made. The callback hears exactly once.
 */
public class ExportFragment extends DialogFragment implements MediaFormater.Listener {

    public interface ExportCallback {
        void onExportFinished(boolean success);
    }

    /** The bit rate the app writes magic videos with (as for posting). */
    private static final int BIT_RATE = 1024 * 1536;

    public ComposedMedia composedMedia;
    public String outputPath;
    public ExportCallback callback;

    private MediaFormater formater;
    private ProgressBar progressBar;
    private TextView percentView;
    private boolean finished;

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
        progressBar = root.findViewById(R.id.export_progress);
        percentView = root.findViewById(R.id.export_percent);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (formater != null || finished) {
            return;
        }
        if (composedMedia == null) {
            onError(null, MediaFormater.ERROR_NOT_READY);
            return;
        }
        formater = new MediaFormater();
        formater.setListener(this);
        formater.setDataSource(composedMedia);
        // 0 x 0: the composition's own pixel size (544 x 960 for every template).
        formater.init(outputPath, 0, 0, BIT_RATE);
        formater.start();
    }

    @Override
    public void onProgress(MediaFormater f, int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            percentView.setText(progress + "%");
        }
    }

    @Override
    public void onComplete(MediaFormater f, String path) {
        finish(true);
    }

    @Override
    public void onError(MediaFormater f, int error) {
        if (getContext() != null) {
            ToastUtils.show(getContext(), getString(R.string.create_magic_failed), 0, 0);
        }
        finish(false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (formater != null) {
            formater.release();
        }
        finish(false);
    }

    private void finish(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (callback != null) {
            callback.onExportFinished(success);
        }
    }
}
