package app.clip.main.home.search.bar;

import android.view.View;

import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/** The bar's search button submits what is typed (or the hint). */
public class NavClickListener implements View.OnClickListener {
    public final SearchBarViewHolder holder;

    public NavClickListener(SearchBarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SearchBarViewHolder.submit(holder);
    }
}
