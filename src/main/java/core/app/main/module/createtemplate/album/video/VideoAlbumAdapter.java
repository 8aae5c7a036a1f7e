/*
 * Builds the video picker's grid from dataList, which the caller fills and which the adapter never
 * changes. Each bind loads the video's file into a square RatioImageView through Glide, shows its
 * length through formatDuration, and attaches a fresh click handler that passes that row's
 * VideoItem to the listener given at construction.
 */
package core.app.main.module.createtemplate.album.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.ui.widget.RatioImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video picker's grid: a square frame of each video with its length (m:ss); a tap hands the
 * video to the listener.
 */
public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.VideoHolder> {

    public interface OnItemClickListener {
        void onItemClick(VideoItem item);
    }

    /**
     * Filled and changed by the caller; the adapter only reads it, so the caller must notify the
     * adapter after any change.
     */
    public final List<VideoItem> dataList = new ArrayList<>();
    public final OnItemClickListener listener;

    public VideoAlbumAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long millis) {
        // Negative lengths are clamped to zero before the division, so they show as "0:00".
        // Leftover milliseconds are dropped, so 59999 shows as "0:59".
        long seconds = Math.max(0, millis) / 1000;
        // For example, 3725000 ms is 3725 s, which is at least 3600, so it formats as 3725/3600 =
        // 1, 3725/60%60 = 2 and 3725%60 = 5, giving "1:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).id;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        VideoItem item = dataList.get(position);
        holder.durationView.setText(formatDuration(item.duration));
        Glide.with(holder.coverView).load(new File(item.path)).centerCrop().into(holder.coverView);
        // The listener is set again on every bind, so a recycled row always reports the item it
        // now shows rather than the one it was created for. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final RatioImageView coverView;
        final TextView durationView;

        VideoHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.video_cover);
            // The ratio is fixed once, when the holder is created, so every bound cover is shown
            // as a square.
            coverView.setRatio(1.0f);
            durationView = itemView.findViewById(R.id.video_duration);
        }
    }
}
