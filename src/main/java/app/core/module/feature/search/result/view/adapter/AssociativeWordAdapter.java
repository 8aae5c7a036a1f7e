/*
 * Keeps its own copy of the suggestion words and inflates one text row per word. A tap on a row
 * passes that row's word to the listener given at construction, and setWords replaces the whole
 * list and redraws every row.
 */
package app.core.module.feature.search.result.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

import java.util.ArrayList;
import java.util.List;

/** The suggestion rows under the search bar, one word each; a tap hands the word to the listener. */
public class AssociativeWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> words = new ArrayList<>();
    public final SearchAssociativeWordView.OnWordClickedListener listener;

    public AssociativeWordAdapter(SearchAssociativeWordView.OnWordClickedListener listener) {
        this.listener = listener;
    }

    public void setWords(List<String> list) {
        // Clearing first means a null list empties the rows rather than keeping the old
        // suggestions.
        words.clear();
        if (list != null) {
            words.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_associative_word_item, parent, false);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; the cast in
        // onBindViewHolder needs the layout's root view to be a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String word = words.get(position);
        ((TextView) holder.itemView).setText(word);
        // The click listener captures this binding's word, so a recycled row answers with its new
        // word.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWordClicked(word);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
