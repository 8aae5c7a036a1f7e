/*
 * Keeps its own list of coin-rule rows and binds each one to a three-column row view. setItems
 * replaces the whole list and redraws every row. onBindViewHolder fills in the period and coins,
 * then shows either the done text or the remaining time from formatRemain. Item ids are just
 * positions, so an id moves to another row whenever the list changes.
 */
package shared.clip.app.detail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the coin-rule table: period, coins, and "Done" or the watching time still needed
 * (mm:ss, rounded up to the second).
 */
public class VcoinDetailAdapter extends RecyclerView.Adapter<VcoinDetailAdapter.RowHolder> {

    public final List<VcoinDetailItem> items = new ArrayList<>();

    public void setItems(List<VcoinDetailItem> list) {
        // The list is cleared first, so a null list empties the table instead of keeping the old
        // rows.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vcoin_detail, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        VcoinDetailItem item = items.get(position);
        holder.periodView.setText(item.period);
        holder.coinsView.setText(item.coins);
        holder.stateView.setText(item.done
                ? holder.itemView.getContext().getString(R.string.done) : formatRemain(item.remainMillis));
        // The selected state follows done, so any selector drawable or colour on the view can mark
        // finished rows.
        holder.stateView.setSelected(item.done);
    }

    /** 140000 ms gives "02:20"; 1 ms gives "00:01"; 0 or less gives "00:00". */
    public static String formatRemain(long millis) {
        // Adding 999 before dividing rounds up: 60500 ms becomes 61 s, shown as "01:01". The max
        // catches negative input, since -5000 truncates to -4 before it is clamped to 0.
        long seconds = Math.max(0L, (millis + 999L) / 1000L);
        // Minutes are not capped at 59, so 3600 s prints as "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView periodView;
        public final TextView coinsView;
        public final TextView stateView;

        public RowHolder(View itemView) {
            super(itemView);
            periodView = itemView.findViewById(R.id.tv_period);
            coinsView = itemView.findViewById(R.id.tv_coins);
            stateView = itemView.findViewById(R.id.tv_state);
        }
    }
}
