package base.clip.app.main.createtemplate.photo;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;

/**
 * A tap on a gallery photo selects it and confirms the pick at once (the magic pickers go on to
 * crop it).
 */
public class PhotoItemClickListener implements PhotoAdapter.OnItemClickListener {
    private final PhotoSelectActivity activity;

    public PhotoItemClickListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(PhotoInfo info, int position) {
        activity.mAdapter.selectPhoto(info);
        activity.confirmBack(false);
    }
}
