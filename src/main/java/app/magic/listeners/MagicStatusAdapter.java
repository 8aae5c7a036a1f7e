package app.magic.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic tab's template cards: cover, title, provider and how many photos the template needs.
 * The card at the playing position shows without its play mark; a tap opens the maker for that
 * template, tagged with sourceTab as the page it came from.
 */
public class MagicStatusAdapter extends RecyclerView.Adapter<MagicStatusAdapter.CardHolder> {

    public String sourceTab = "magic_status_tab";

    private final List<MagicStatusInfo> items = new ArrayList<>();

    /** A null list (nothing fetched and nothing cached) keeps the cards already shown. */
    public void setData(List<MagicStatusInfo> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        resetScroll(0);
    }

    /** Marks the card at position as the playing one (none when out of range) and redraws. */
    public void resetScroll(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPlay(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_magic_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        MagicStatusInfo info = items.get(position);
        holder.titleView.setText(info.getTitle());
        holder.providerView.setText(info.getProvider());
        int pictures = info.getPictureNum();
        holder.pictureNumView.setText(String.format(holder.itemView.getContext().getString(
                pictures > 1 ? R.string.create_magic_need_pictures : R.string.create_magic_need_picture), pictures));
        holder.playView.setVisibility(info.isPlaying() ? View.GONE : View.VISIBLE);
        ImageLoader.load(info, holder.coverView);
        holder.itemView.setOnClickListener(v ->
                MagicMakerActivity.startMagicMakerActivity(v.getContext(), info, sourceTab));
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final ImageView playView;
        final TextView titleView;
        final TextView providerView;
        final TextView pictureNumView;

        CardHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.thumbnail_img);
            playView = itemView.findViewById(R.id.play_state);
            titleView = itemView.findViewById(R.id.tv_title);
            providerView = itemView.findViewById(R.id.tv_user_name);
            pictureNumView = itemView.findViewById(R.id.tv_like_count);
        }
    }
}
