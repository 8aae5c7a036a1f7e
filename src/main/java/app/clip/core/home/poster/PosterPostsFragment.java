/*
 * newInstance puts the user id in the arguments and onCreate reads it back, tying a
 * DetailListFetcher to the fragment's lifecycle. onCreateView builds the grid and fetches the
 * first page if the list is empty. loadMore pages by cursor, guarded by a loading flag and a
 * generation counter that reload bumps so replies to older requests are dropped. The first page's
 * author and total go to the activity's pager adapter.
 */
package app.clip.core.home.poster;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.detail.data.DetailListFetcher;
import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The publisher's posts as a three-column grid of covers with their like counts, paged from
 * /channel/publish/list of the publisher. A tap opens the detail pager on that post, which goes
 * on paging the publisher's posts.
 */
public class PosterPostsFragment extends Fragment {
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_FROM = "post_from";
    public static final String PAGE_FROM = "publisher_page";

    public String userId;
    public final List<PostResource> posts = new ArrayList<>();
    /**
     * Cursor for the next request; it changes only when the server returns one of 0 or more.
     */
    public int nextCursor = 0;
    public boolean hasMore = true;
    /**
     * loading blocks a second request while one is out; reload bumps loadGeneration so a reply
     * carrying an older generation is ignored.
     */
    public boolean loading = false;
    private int loadGeneration = 0;
    public DetailListFetcher fetcher;
    public RefreshExRecyclerView recyclerView;
    public View loadingView;
    public final GridAdapter adapter = new GridAdapter();

    public static PosterPostsFragment newInstance(String userId, String from) {
        PosterPostsFragment fragment = new PosterPostsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /** "12 Posts", "1 Post"; just "Posts" before the count is known. */
    public static CharSequence countText(Context context, int count) {
        if (context == null) {
            return "";
        }
        // Only a count of 1 takes the singular string; -1 gives the plural word alone, and 0 gives
        // "0" with the plural.
        String word = context.getString(count == 1 ? R.string.post_page_post : R.string.post_page_posts);
        return count < 0 ? word : count + " " + word;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
        }
        fetcher = new DetailListFetcher("PosterPosts");
        // Added as a lifecycle observer so the fetcher follows this fragment's lifecycle.
        getLifecycle().addObserver(fetcher);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is off; the grid grows only by load-more at its end.
        refreshLayout.setEnabled(false);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreRefreshEnabled(true);
        // loadMore is the recycler's refresh listener, with load-more enabled on the line above.
        recyclerView.setOnRefreshListener(this::loadMore);
        // A view rebuilt while posts are still held shows them without fetching again.
        if (posts.isEmpty()) {
            loadMore();
        }
        return view;
    }

    /** Starts the list over for userId. */
    public void reload(String userId) {
        this.userId = userId;
        // Bumping the generation makes a reply still in flight for the old user be ignored;
        // clearing loading keeps that old request from blocking the new fetch.
        loadGeneration++;
        loading = false;
        posts.clear();
        nextCursor = 0;
        hasMore = true;
        adapter.notifyDataSetChanged();
        // Without a grid yet, the first page is fetched later by onCreateView, since posts is now
        // empty.
        if (recyclerView != null) {
            recyclerView.setLoadMoreRefreshEnabled(true);
            loadMore();
        }
    }

    public void loadMore() {
        // A call while busy, past the end or with no user still runs stopLoading, so the
        // recycler's load-more spinner stops.
        if (loading || !hasMore || TextUtils.isEmpty(userId)) {
            stopLoading();
            return;
        }
        loading = true;
        // Captured with the request so the reply can tell whether reload ran meanwhile.
        final int generation = loadGeneration;
        // Taken before the fetch; only the first page shows the full loading view and reports the
        // author.
        final boolean first = posts.isEmpty();
        if (first && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        fetcher.fetchPage("/channel/publish/list?uid=" + userId + "&cursor=" + nextCursor,
                new NetworkHelper.ResponseListener<DetailListFetcher.PostPage>() {
                    @Override
                    public void onSuccess(DetailListFetcher.PostPage page) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        int start = posts.size();
                        posts.addAll(page.items);
                        // A negative cursor from the server keeps the old one.
                        if (page.nextCursor >= 0) {
                            nextCursor = page.nextCursor;
                        }
                        // An empty page ends paging even when the server reports more, so an empty
                        // reply cannot repeat endlessly.
                        hasMore = page.hasMore && !page.items.isEmpty();
                        // Inserts from the old size: 18 posts plus a page of 12 inserts positions
                        // 18 to 29.
                        adapter.notifyItemRangeInserted(start, page.items.size());
                        stopLoading();
                        if (first) {
                            tellAuthor(page);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // The cursor and hasMore are kept, so the next load-more asks for the same
                        // page again.
                        loading = false;
                        stopLoading();
                    }
                });
    }

    public void tellAuthor(DetailListFetcher.PostPage page) {
        // Reaches the adapter only when hosted by PosterActivity.
        PosterPagerAdapter pagerAdapter = getActivity() instanceof PosterActivity
                ? PosterActivity.getPagerAdapter((PosterActivity) getActivity()) : null;
        if (pagerAdapter != null) {
            // The author is the first post's author, null for an empty first page; a negative
            // total is replaced by the page's size, so -1 with 12 items reports 12.
            pagerAdapter.onAuthorLoaded(page.items.isEmpty() ? null : page.items.get(0).getAuthorInfo(),
                    page.total >= 0 ? page.total : page.items.size());
        }
    }

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (recyclerView != null && recyclerView.isLoadMoreRefreshing()) {
            recyclerView.setLoadMoreRefreshing(false);
        }
        // At the end of the list load-more is switched off; reload turns it on again.
        if (recyclerView != null && !hasMore) {
            recyclerView.setLoadMoreRefreshEnabled(false);
        }
    }

    public void openPost(int position) {
        if (getActivity() == null || position < 0 || position >= posts.size()) {
            return;
        }
        // The detail pager gets a copy of the list, the tapped position, PAGE_FROM, the user and
        // the next cursor, so it can go on paging from where the grid stopped.
        DetailPageActivity.startSelfForResult2(getActivity(), new ArrayList<>(posts), position, PAGE_FROM,
                userId, nextCursor);
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.CellHolder> {
        @Override
        public int getItemCount() {
            return posts.size();
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_view_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            PostResource post = posts.get(position);
            ImageLoader.loadImage(holder.coverView, post.getPosterUrl(), R.color.placeholder);
            holder.likeCountView.setText(String.valueOf(post.getLikeCount()));
            // The position is read at click time rather than bind time; a cell no longer bound
            // gives -1, which openPost ignores.
            holder.itemView.setOnClickListener(v -> openPost(holder.getBindingAdapterPosition()));
        }

        public class CellHolder extends RecyclerView.ViewHolder {
            public final ImageView coverView;
            public final TextView likeCountView;

            public CellHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.thumbnail_img);
                likeCountView = itemView.findViewById(R.id.tv_like_count);
            }
        }
    }
}
