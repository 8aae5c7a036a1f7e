/*
 * The owner fills items and notifies the adapter. Each bind sets the play icon from the file's
 * extension and has Glide load the file, with the key RequestTracker gives for it as the cache
 * signature. A tap passes the list to StatusDetailListContract and starts the detail page with the
 * tapped file's name and from.
 */
package app.clip.status.main.saver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.status.detail.StatusSaverDetailPageActivity;
import com.brinelin.clipstatusvideo.main.status.detail.contract.StatusDetailListContract;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;

import app.clip.status.main.saver.storage.RequestTracker;

/**
 * The statuses found in WhatsApp's folder, one card each (videos marked with a play icon); a tap
 * opens the detail pager over the same list at that file.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    /**
     * Handed to the detail page on every tap.
     */
    public final String from;
    public final ArrayList<File> items = new ArrayList<>();

    public StatusAdapter(String from) {
        this.from = from;
    }

    public static boolean isVideo(File file) {
        // The check ignores case, so "A.MP4" counts as a video; any other extension gets no play
        // icon.
        String name = file.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".webm") || name.endsWith(".3gp");
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_saver_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File file = items.get(position);
        holder.play.setVisibility(isVideo(file) ? View.VISIBLE : View.GONE);
        // Glide caches by this key as well as by the file, so a new key from RequestTracker makes
        // it load again instead of reusing the old thumbnail.
        Glide.with(holder.thumb)
                .load(file)
                .signature(new ObjectKey(RequestTracker.Holder.instance.keyOf(file)))
                .into(holder.thumb);
        holder.itemView.setOnClickListener(v -> {
            // The detail page gets the whole list as it stands at tap time and the file's name,
            // not its position.
            StatusDetailListContract.getInstance().setFiles(items);
            StatusSaverDetailPageActivity.Companion.start(v.getContext(), file.getName(), from);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView play;

        public Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.status_thumb);
            play = itemView.findViewById(R.id.status_play);
        }
    }
}
