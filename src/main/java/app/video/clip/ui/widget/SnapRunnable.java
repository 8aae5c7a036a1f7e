package app.video.clip.ui.widget;

import com.brinelin.clipstatusvideo.ui.widget.DraggableLayout;

/**
 * Posted after a drag has snapped the layout to an edge: once the new position is laid out, the
 * layout's save listener stores it.
 */
public class SnapRunnable implements Runnable {
    public final DraggableLayout layout;

    public SnapRunnable(DraggableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        DraggableLayout.OnSaveListener listener = layout.getMOnSaveListener();
        if (listener != null) {
            listener.onSave();
        }
    }
}
