/*
 * Binds each PhotoInfo in photoList to a SlotHolder. Each bind chooses among three views (empty
 * background, thumbnail, pick mark) from the photo's download and crop state, and has Glide load
 * the file named by getShowPath. The owner replaces photoList and notifies the adapter. A click
 * reports the holder's position at the time of the tap, not the position it was bound at.
 */
package app.clip.status.main.magic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.ui.widget.RatioImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The maker's photo slots, one per picture the template needs. Before the template is downloaded
 * a slot shows only its empty background; afterwards it shows the user's crop, or the template's
 * sample picture while the slot has none (with the pick mark). A tap reports the slot's position.
 */
public class MagicPhotoAdapter extends RecyclerView.Adapter<MagicPhotoAdapter.SlotHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public List<PhotoInfo> photoList = new ArrayList<>();

    public OnItemClickListener onItemClickListener;

    /**
     * Ids are positions, so an id follows the slot, not the photo placed in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @NonNull
    @Override
    public SlotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_multiple_picture_show_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SlotHolder holder, int position) {
        PhotoInfo photo = photoList.get(position);
        // && binds tighter than ||, so this is "downloaded, or has a non-empty crop". For example,
        // a slot that is not downloaded but has crop "a.jpg" is shown without the pick mark.
        boolean shown = photo.isDownloaded() || photo.mCropImagePath != null && !photo.mCropImagePath.isEmpty();
        holder.defaultBg.setVisibility(shown ? View.GONE : View.VISIBLE);
        holder.thumbnail.setVisibility(shown ? View.VISIBLE : View.GONE);
        boolean cropped = photo.mCropImagePath != null && !photo.mCropImagePath.isEmpty();
        // The mark appears only on a shown slot that has no crop yet.
        holder.pickMark.setVisibility(shown && !cropped ? View.VISIBLE : View.GONE);
        if (shown) {
            // A File is passed, so Glide reads the picture from disk and centre-crops it into the
            // square.
            Glide.with(holder.thumbnail).load(new File(photo.getShowPath())).centerCrop().into(holder.thumbnail);
        } else {
            // A recycled holder may still carry another slot's request. Clearing it keeps an empty
            // slot from showing that slot's picture.
            Glide.with(holder.thumbnail).clear(holder.thumbnail);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // This can be RecyclerView.NO_POSITION (-1) if the slot was removed before the
                // click was handled.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Finds the three views once per holder, so binds do no lookups.
     */
    static class SlotHolder extends RecyclerView.ViewHolder {
        final ImageView defaultBg;
        final RatioImageView thumbnail;
        final ImageView pickMark;

        SlotHolder(View itemView) {
            super(itemView);
            defaultBg = itemView.findViewById(R.id.default_bg);
            thumbnail = itemView.findViewById(R.id.thumbnail_img);
            // Square slots sized by the strip's height.
            thumbnail.setRatio(1.0f);
            thumbnail.setWidthFollowsHeight(true);
            pickMark = itemView.findViewById(R.id.select_img);
        }
    }
}
