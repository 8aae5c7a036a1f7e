/*
 * Backs the download pager with one full-screen page per DownloadItem. Each bind resets the page:
 * it stops old playback, shows the image, and loads the file into it. Video files also get their
 * path set on the VideoView, but nothing starts until the pager calls Holder.play. play hides the
 * image once the first video frame renders, and stop pauses the video. Any change to items must be
 * followed by a notify call.
 */
package core.app.main.module.fileexplorer.detail.adapter;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import core.download.engine.task.DownloadItem;

/**
 * One full-screen page per downloaded file: a picture, or a video that plays while its page is
 * shown. items may be null (no page).
 */
public class FilePathAdapter extends RecyclerView.Adapter<FilePathAdapter.Holder> {
    public ArrayList<DownloadItem> items;
    public final String from;

    public FilePathAdapter(ArrayList<DownloadItem> items, String from) {
        this.items = items;
        this.from = from;
    }

    /**
     * Returns null for a null list or an out-of-range position; onBindViewHolder then leaves the
     * page with nothing loaded.
     */
    public File getFile(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position).file;
    }

    public static boolean isVideo(File file) {
        // The check uses the name's extension only, ignoring case. For example, "Clip.MP4" counts
        // as a video, while "clip.gif" and a name with no extension count as pictures.
        String name = file.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".webm") || name.endsWith(".3gp");
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File file = getFile(position);
        holder.file = file;
        // A recycled holder may still be playing the previous file, and play may have hidden its
        // image. Stopping playback and showing the image again first keeps one page's state from
        // leaking into another.
        holder.video.stopPlayback();
        holder.image.setVisibility(View.VISIBLE);
        if (file == null) {
            return;
        }
        if (isVideo(file)) {
            holder.video.setVisibility(View.VISIBLE);
            // The path is set here, but playback waits for play, which is called when the page is
            // selected.
            holder.video.setVideoPath(file.getPath());
        } else {
            holder.video.setVisibility(View.GONE);
        }
        // For videos too, the file is loaded into the image, which stays over the video until
        // play's listener sees the first rendered frame.
        Glide.with(holder.image).load(file).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final VideoView video;
        /**
         * Set on every bind and read by play, so it always names the file this holder currently
         * shows.
         */
        public File file;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.status_image);
            video = itemView.findViewById(R.id.status_video);
        }

        public void play() {
            if (file != null && isVideo(file)) {
                // The listener is set again on each play. It hides the image only when the first
                // frame renders, and returns false so the VideoView's own info handling still
                // runs.
                video.setOnInfoListener((mp, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        image.setVisibility(View.GONE);
                    }
                    return false;
                });
                video.start();
            }
        }

        public void stop() {
            // Picture pages have the VideoView set to GONE, so only video pages pause. A paused
            // video resumes from the same point the next time play calls start.
            if (video.getVisibility() == View.VISIBLE) {
                video.pause();
            }
        }
    }
}
