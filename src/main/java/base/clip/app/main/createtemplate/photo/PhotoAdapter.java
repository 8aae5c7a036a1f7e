/*
 * Shows photoList in a grid and keeps one photo marked. selectPhoto moves the mark by flipping the
 * isSelected flag on the PhotoInfo objects and rebinding every cell. onBindViewHolder then draws
 * the mark from that flag. Taps on photos that have a path go to onItemClickListener, and
 * placeholder cells get no listener.
 */
package base.clip.app.main.createtemplate.photo;

import android.text.TextUtils;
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
 * The gallery grid of the photo pickers: square cells, the selected photo marked. Entries with
 * no path are the pickers' empty placeholders and take no taps.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    public interface OnItemClickListener {
        void onItemClick(PhotoInfo info, int position);
    }

    public final List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * Remembered so the next selectPhoto can clear its flag.
     */
    public PhotoInfo selectedPhotoInfo;
    public OnItemClickListener onItemClickListener;

    /** Marks info as the one selected (the earlier one loses its mark). */
    public void selectPhoto(PhotoInfo info) {
        if (selectedPhotoInfo != null) {
            selectedPhotoInfo.setIsSelected(0);
        }
        selectedPhotoInfo = info;
        if (info != null) {
            info.setIsSelected(1);
        }
        // Every cell is rebound because the old and new positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        PhotoInfo info = photoList.get(position);
        // Any flag above 0 shows the mark; selectPhoto sets it to 1.
        holder.selectedView.setVisibility(info.getIsSelected() > 0 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(info.getPath())) {
            // Clears whatever a recycled cell last showed and drops its old click listener, since
            // placeholders take no taps.
            Glide.with(holder.photoView).clear(holder.photoView);
            holder.itemView.setOnClickListener(null);
            return;
        }
        Glide.with(holder.photoView).load(new File(info.getPath())).centerCrop().into(holder.photoView);
        // The position is read at tap time, so it stays right if items moved after binding.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(info, holder.getAdapterPosition());
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final RatioImageView photoView;
        final ImageView selectedView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_img);
            // A ratio of 1 makes each cell square.
            photoView.setRatio(1.0f);
            selectedView = itemView.findViewById(R.id.photo_selected);
        }
    }
}
