/*
 * Shows a list of PhotoInfo entries as cells drawn by PhotoViewHolder and turns taps into changes
 * on the owning MagicMultPhotoSelectActivity, reached through the listener, which must be a
 * MagicMultPhotoCallback. A tap on a cell makes it the only selected entry. A tap on its close
 * view resets that entry from buildPhotoInfo and recolours the done button. updateItem and
 * setSelectedPosition both edit the photos list in place and then redraw every cell with
 * notifyDataSetChanged.
 */
package app.magic.photoselect;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.magic.listeners.MagicMultPhotoCallback;

import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.magic.MagicMultPhotoSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter {

    /**
     * Entries are edited in place rather than replaced; the close handler passes this same list to
     * the activity's hasCroppedPhoto check.
     */
    public List<PhotoInfo> photos = new ArrayList<>();

    /**
     * The interface declares no methods; both click handlers cast this to MagicMultPhotoCallback,
     * so any other implementation set here fails on the first tap.
     */
    public PhotoSelectListener listener;

    public interface PhotoSelectListener {
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids match entries only while entries are edited in
        // place and not inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        PhotoInfo photo = photos.get(position);
        photoViewHolder.bind(photo, position);
        // Both handlers capture the position given at bind time, so they act on the index this
        // cell had when it was last bound.
        photoViewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                MagicMultPhotoCallback callback = (MagicMultPhotoCallback) listener;
                // Both the activity's field and the per-entry flags are set, so the activity knows
                // the choice and only this cell shows its click background.
                callback.activity.selectedPosition = position;
                callback.activity.photoAdapter.setSelectedPosition(position);
            }
        });
        photoViewHolder.itemView.findViewById(R.id.close).setOnClickListener(v -> {
            if (listener != null) {
                MagicMultPhotoCallback callback = (MagicMultPhotoCallback) listener;
                // The entry is reset from a PhotoInfo built for slot position + 1, so index 0 asks
                // buildPhotoInfo for slot 1; updateItem copies only name, crop path and path into
                // the existing object.
                callback.activity.photoAdapter.updateItem(
                        callback.activity.buildPhotoInfo(
                                callback.activity.resourceId,
                                position + 1), position);
                MagicMultPhotoSelectActivity activity = callback.activity;
                // The done button turns green while hasCroppedPhoto returns true for the list and
                // grey otherwise.
                if (activity.hasCroppedPhoto(
                        (ArrayList) activity.photoAdapter.photos)) {
                    callback.activity.doneButton
                            .setBackgroundResource(R.drawable.picture_select_btn_green_bg);
                } else {
                    callback.activity.doneButton
                            .setBackgroundResource(R.drawable.picture_select_btn_grey_bg);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(parent);
    }

    public void updateItem(PhotoInfo pictureInfo, int position) {
        LogUtil.buildIndexedMessage("position = ", position, ", mPictureInfoList.size() = ")
                .append(photos.size()).toString();
        // Out-of-range positions, including -1, change nothing. The entry object and its selection
        // flag stay the same, so a selected slot stays selected after the reset.
        if (position > -1 && position < photos.size()) {
            PhotoInfo pictureInfo1 = photos.get(position);
            pictureInfo1.mName = pictureInfo.mName;
            pictureInfo1.mCropImagePath = pictureInfo.mCropImagePath;
            pictureInfo1.mPath = pictureInfo.mPath;
            notifyDataSetChanged();
        }
    }

    /**
     * Exactly the matching index gets flag 1 and every other entry gets 0; a position outside
     * 0..size-1 clears all flags. Example: size 3 and position 1 give 0, 1, 0.
     */
    public void setSelectedPosition(int position) {
        for (int index = 0; index < photos.size(); index++) {
            if (position == index) {
                photos.get(index).setIsSelected(1);
            } else {
                photos.get(index).setIsSelected(0);
            }
        }
        notifyDataSetChanged();
    }
}
