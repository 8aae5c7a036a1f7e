/*
 * Shows the user's liked posts in a three-column grid with pull-to-refresh and load-more, fed by a
 * LikeListFetcher. onCreate builds the fetcher, adds it as a lifecycle observer, routes its
 * answers to LikeFetchCallback and registers the like and login event listeners, which onDestroy
 * unregisters. onCreateView wires the views and starts the first load. The helper classes in this
 * package reach its fields through the static accessors, and the destroyed flag lets late fetch
 * answers be ignored.
 */
package app.personal.likes;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapter.PageFragment;
import app.feed.adapter2.MediaPostAdapter;
import app.feed.adapter2.PostPagerAdapter;
import app.like.LikeChangeListener;
import app.like.LikeManager;
import app.login.LoginEventBus;
import app.login.LoginListener;
import app.clip.core.main.exposure.ExposureTracker;
import base.clip.app.ui.decoration.GridSpacingDecoration;
import analytics.AppUtils;

import modules.common.util.ui.display.DisplayUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView;
import com.xl.basic.xlui.widget.ErrorBlankView;

public class LikeFragment extends PageFragment
    implements PostPagerAdapter.OnPageActionListener {

    public ExposureTracker statistics = new ExposureTracker();
    public RefreshExRecyclerView recyclerView;
    public MediaPostAdapter adapter;
    public FrameLayout errorContainer;
    public ErrorBlankView errorBlankView;
    public SwipeRefreshLayout refreshLayout;
    public LikeListFetcher fetcher;
    public View loadingView;
    /**
     * Set at the start of onDestroy; LikeFetchCallback checks it before touching any view.
     */
    public boolean destroyed = false;

    /**
     * Written only by LikeStateListener, from the fetcher's total, just before it builds a count
     * label.
     */
    public int likeCount = 0;

    /**
     * Every sender in this package checks this for null first, so no count label is sent while it
     * is unset.
     */
    public StatusListener listener;

    /**
     * Created along with the fields, so the listeners exist before onCreate registers them.
     */
    public LoginListener likeStateListener = new LikeStateListener(this);

    public HomeNetDataFetcher.ResponseCallback fetchCallback = new LikeFetchCallback(this);

    public LikeChangeListener likeEventListener = new LikeEventListener(this);

    public interface StatusListener {
        /**
         * In this package type 1 carries post counts and type 2 carries like counts; str holds the
         * number and its label, for example "3 Likes".
         */
        void onStatus(int type, String str);
    }

    // Accessors used by the listener classes of this fragment
    public static HomeNetDataFetcher getFetcher(LikeFragment fragment) {
        return fragment.fetcher;
    }

    public static int getLikeCount(LikeFragment fragment) {
        return fragment.likeCount;
    }

    public static StatusListener getListener(LikeFragment fragment) {
        return fragment.listener;
    }

    public static SwipeRefreshLayout getRefreshLayout(LikeFragment fragment) {
        return fragment.refreshLayout;
    }

    public static boolean isDestroyed(LikeFragment fragment) {
        return fragment.destroyed;
    }

    public static void hideLoadingView(LikeFragment fragment) {
        View loadingView = fragment.loadingView;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public static ErrorBlankView getErrorBlankView(LikeFragment fragment) {
        return fragment.errorBlankView;
    }

    public static View getLoadingView(LikeFragment fragment) {
        return fragment.loadingView;
    }

    public static int setLikeCount(LikeFragment fragment, int likeCount) {
        fragment.likeCount = likeCount;
        return likeCount;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statistics.setSource("personal_center");

        // The fetcher must exist before onCreateView, which hands it to the adapter and uses it
        // for load-more, while loadData uses it for every load.
        fetcher = new LikeListFetcher("personal_center");

        getLifecycle().addObserver(fetcher);
        fetcher.setListener(fetchCallback);

        LikeManager.getInstance().register(likeEventListener);
        LoginEventBus.getInstance().register(likeStateListener);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        RefreshPromptView refreshPromptView = view.findViewById(R.id.refresh_prompt_view);
        errorContainer = view.findViewById(R.id.error_blank_container);
        errorBlankView = view.findViewById(R.id.error_blank_layout);
        errorBlankView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));

        loadingView = view.findViewById(R.id.loading_view);

        View parentFrame = view.findViewById(R.id.parent_frame);
        parentFrame.setFocusableInTouchMode(true);

        // Without a context the recycler gets no layout manager or adapter, and the adapter field
        // stays null.
        if (null != getContext()) {

            recyclerView.setLoadMoreRefreshEnabled(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            GridSpacingDecoration.Config params = new GridSpacingDecoration.Config();
            params.spanCount = layoutManager.getSpanCount();
            // Gaps of 4 dp between the three columns and between rows.
            params.horizontalSpacing = DisplayUtils.dpToPx(getContext(), 4f);
            params.verticalSpacing = DisplayUtils.dpToPx(getContext(), 4f);
            GridSpacingDecoration decoration = new GridSpacingDecoration(params);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.getItemAnimator().setAddDuration(500);
            adapter = new MediaPostAdapter(statistics, "", "personal_center",
                "personal_center", fetcher);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setCheckLoadMoreInAllState(true);
            // Reaching the list end asks the fetcher for the next page; its answer comes back
            // through the callback set in onCreate.
            recyclerView.setOnRefreshListener(() -> fetcher.loadMore());
        }

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setEnabled(false);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            refreshLayout.setOnRefreshListener(new PersonalRefreshListener(this));
        }
        loadData("machine");
        return view;
    }

    @Override
    public void onDestroy() {
        // Set before the super call and the unregistering, so any fetch answer that arrives from
        // here on is ignored.
        destroyed = true;
        super.onDestroy();
        LikeManager.getInstance().unregister(likeEventListener);
        LoginEventBus.getInstance().unregister(likeStateListener);
    }

    @Override public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public void loadData(String loadType) {
        if (loadingView != null) {
            // Only a manual load keeps the loading view hidden; machine and click_empty show it.
            // Pull-to-refresh and visibility changes pass manual.
            if (loadType.equals("manual")) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (fetcher != null) {
            // Every load calls fetch with -1, so the load type changes only the loading view, not
            // the request.
            fetcher.fetch(-1);
        }
    }

    public boolean isAdapterEmpty() {
        return adapter.getItemCount() <= 0;
    }

    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override public void onPageRemoved(String channelId) {
    }

    /**
     * Each visibility change, whether shown or hidden, triggers a manual reload.
     */
    @Override public void onVisibleToUser(boolean isUserVisible) {
        super.onVisibleToUser(isUserVisible);
        loadData("manual");
    }

    @Override public void onPageSelected(String channelId) {
        AppUtils.logPersonalCenterShow("like", channelId);
    }

    public boolean isRefreshBlocked() {
        // Always false here, so the fetch callback's success branch re-enables pull-to-refresh
        // whenever items exist.
        return false;
    }

    /**
     * showRefresh is passed on to the blank view; every caller in this package passes false. The
     * error container is shown in all cases, and the blank view is told whether the list is empty
     * and given a retry listener.
     */
    public static void updateEmptyState(LikeFragment fragment, boolean showRefresh) {
        if (fragment.adapter != null) {
            fragment.hideLoading();
            boolean isEmpty = fragment.isAdapterEmpty();
            fragment.errorContainer.setVisibility(View.VISIBLE);
            AppUtils.updateBlankView(fragment.errorBlankView, showRefresh, isEmpty,
                    new EmptyRetryClickListener(fragment));
        }
    }

}
