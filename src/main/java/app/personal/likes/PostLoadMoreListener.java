package app.personal.likes;

import app.feed.adapter2.PostAdapter;

import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;

public class PostLoadMoreListener implements RefreshExRecyclerView.OnLoadMoreListener {

    public final PersonalPostFragment fragment;

    public PostLoadMoreListener(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onLoadMore() {
        // More is requested only while fewer items are shown than the user has posts.
        // Otherwise the spinner is stopped.
        if (this.fragment.adapter.getItemCount() <
                PersonalPostFragment.getDataFetcher(fragment).getRefreshCount()) {
            // Stays -1 when the list is empty.
            int pos = -1;
            if (0 < this.fragment.adapter.getItemCount()) {
                PostAdapter adapter = this.fragment.adapter;
                int lastIndex = adapter.getItemCount() - 1;
                // the publish id of the last loaded post is the cursor of the next page
                pos = Integer.parseInt(adapter.items.get(lastIndex).getPublishId());
            }
            PersonalPostFragment.getDataFetcher(fragment)
                    .loadTopicAsync(PersonalPostFragment.getAuthorId(fragment), pos, false);
        } else {
            this.fragment.recyclerView.setLoadMoreRefreshing(false);
        }
    }
}
