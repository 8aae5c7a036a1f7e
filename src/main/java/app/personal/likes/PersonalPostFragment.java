/*
 * Shows the current user's posts in a three-column grid, with a panel of creation shortcuts for
 * when there are none. onCreate picks the author id, creates a lifecycle-bound HomeNetDataFetcher
 * that reports to PostFetchCallback, and registers a login listener. onCreateView builds the grid,
 * adapter and shortcut panel, then starts the first load. The static accessors and setters let the
 * package's callback and listener classes read and change this fragment's state. updateEmptyState
 * chooses between the list, the shortcut panel and the blank view after each result. onDestroy
 * marks the fragment destroyed and unregisters the listener.
 */
package app.personal.likes;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import app.coin.RaldadorManager;
import app.feed.adapter.PageFragment;
import app.clip.core.main.exposure.ExposureTracker;
import app.login.LoginEventBus;
import app.login.LoginListener;
import app.feed.adapter2.PostAdapter;
import app.feed.adapter2.PostPagerAdapter;
import app.createtemplate.publish.PublishStats;
import base.clip.app.ui.decoration.GridSpacingDecoration;
import analytics.AppUtils;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.video.album.VideoSelectActivity;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.main.magic.MagicActivity;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView;
import com.xl.basic.xlui.widget.ErrorBlankView;

public class PersonalPostFragment extends PageFragment implements PostPagerAdapter.OnPageActionListener {

    /**
     * Created only in onCreateView when a context exists; while it is null, updateEmptyState
     * returns early.
     */
    public PostAdapter adapter;

    /**
     * Shared with the adapter so exposures of grid items are tracked under this fragment's page.
     */
    public ExposureTracker tracker;

    public RefreshExRecyclerView recyclerView;
    public ErrorBlankView errorBlankView;
    public FrameLayout errorContainer;
    public View postLayout;
    public View loadingView;

    /**
     * Starts from the "author_id" argument but is replaced by the logged-in user's id whenever a
     * session exists.
     */
    public String authorId;

    public SwipeRefreshLayout swipeRefreshLayout;

    public LikeFragment.StatusListener statusListener;

    /**
     * Set in onDestroy so asynchronous callbacks can check isDestroyed before touching views.
     */
    public boolean destroyed;

    public HomeNetDataFetcher dataFetcher;

    public View entryVideoView;
    public View entryMagicView;
    public View entryImageView;
    public View entryPhotoStatusView;
    /**
     * Tab type from the last page callback; null until the first one, and used as the source when
     * a magic shortcut click is logged.
     */
    public String sourceFrom;

    public int currentIndex;

    public PersonalPostFragment() {
        this.tracker = new ExposureTracker();
        destroyed = false;
        refreshPending = false;
        currentIndex = 0;
    }

    /**
     * Cleared each time a fetch is started from loadData or setUserVisibleHint.
     */
    public boolean refreshPending;

    /**
     * A field initializer, so it exists before onCreate hands it to the data fetcher.
     */
    public HomeNetDataFetcher.ResponseCallback fetchCallback = new PostFetchCallback(this);

    public static HomeNetDataFetcher getDataFetcher(PersonalPostFragment fragment) {
        return fragment.dataFetcher;
    }

    public static int getCurrentIndex(PersonalPostFragment fragment) {
        return fragment.currentIndex;
    }

    public static View getPostLayout(PersonalPostFragment fragment) {
        return fragment.postLayout;
    }

    public static View getLoadingView(PersonalPostFragment fragment) {
        return fragment.loadingView;
    }

    public static LikeFragment.StatusListener getStatusListener(PersonalPostFragment fragment) {
        return fragment.statusListener;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(PersonalPostFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static String getAuthorId(PersonalPostFragment fragment) {
        return fragment.authorId;
    }

    public static boolean isDestroyed(PersonalPostFragment fragment) {
        return fragment.destroyed;
    }

    /**
     * Same effect as hideLoadingView, in static form for the package's callback classes.
     */
    public static void hideLoading(PersonalPostFragment fragment) {
        View loading = fragment.loadingView;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public static boolean isRefreshPending(PersonalPostFragment fragment) {
        return fragment.refreshPending;
    }

    public static ErrorBlankView getErrorBlankView(PersonalPostFragment fragment) {
        return fragment.errorBlankView;
    }

    /**
     * Returns the assigned value so a caller can assign and use it in one expression.
     */
    public static int setCurrentIndex(PersonalPostFragment fragment, int index) {
        fragment.currentIndex = index;
        return index;
    }

    /**
     * Like setCurrentIndex, returns the value it stored.
     */
    public static boolean setRefreshPending(PersonalPostFragment fragment, boolean pending) {
        fragment.refreshPending = pending;
        return pending;
    }

    public boolean isRefreshBlocked() {
        return false;
    }

    /**
     * For example, with no posts and a network connection, the shortcut panel is shown and the
     * error container hidden; offline, the error container stays visible and the blank view takes
     * over. The blank view is updated in every case, with a retry listener attached.
     */
    public static void updateEmptyState(PersonalPostFragment postFragment, boolean visible) {
        PostAdapter postAdapter = postFragment.adapter;
        if (postAdapter == null) {
            return;
        }
        postFragment.hideLoadingView();
        boolean isEmpty = postFragment.isAdapterEmpty();
        // Shown first, then hidden again only in the empty-and-online case, so every other case
        // ends with it visible.
        postFragment.errorContainer.setVisibility(View.VISIBLE);
        if (isEmpty && NetworkUtils.isNetworkAvailable(postFragment.getContext())) {
            postFragment.postLayout.setVisibility(View.VISIBLE);
            // The shortcut panel's show event is logged only while the page is visible to the
            // user.
            if (postFragment.visibleToUser) {
                PublishStats.logEntryShow("personal_center");
            }
            postFragment.errorContainer.setVisibility(View.GONE);
        }
        AppUtils.updateBlankView(postFragment.errorBlankView, visible, isEmpty,
                new PostEmptyRetryClickListener(postFragment));
    }

    /**
     * Needs a non-null adapter; updateEmptyState checks this before calling it.
     */
    public boolean isAdapterEmpty() {
        if (adapter.getItemCount() > 0) {
            return false;
        }
        return true;
    }

    public final void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            authorId = args.getString("author_id");
        }
        // A live session overrides the argument, so this page always lists the logged-in user's
        // posts when one exists.
        AccountManager accountManager = AccountManager.Holder.INSTANCE;
        LoginSession loginSession = accountManager.sessionHolder.session;
        if (loginSession != null) {
            authorId = loginSession.userId;
        }
        tracker.setPageName("");
        dataFetcher = new HomeNetDataFetcher(getPageName());
        // As a lifecycle observer the fetcher receives this fragment's lifecycle events.
        getLifecycle().addObserver(dataFetcher);
        dataFetcher.setListener(fetchCallback);
        // register login listener
        LoginEventBus.getInstance().register(postCountListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        RefreshPromptView refreshPromptView = view.findViewById(R.id.refresh_prompt_view);
        errorContainer = view.findViewById(R.id.error_blank_container);
        errorBlankView = view.findViewById(R.id.error_blank_layout);
        // Full width, content height and centered, so the blank view sits in the middle of its
        // frame.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        errorBlankView.setLayoutParams(layoutParam);
        postLayout = view.findViewById(R.id.post_layout);
        loadingView = view.findViewById(R.id.loading_view);
        view.findViewById(R.id.parent_frame).setFocusableInTouchMode(true);
        // setup RecyclerView
        if (getContext() != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLoadMoreRefreshEnabled(true);
            final GridLayoutManager grid = new GridLayoutManager(getContext(), 3);
            GridSpacingDecoration.Config spacingConfig = new GridSpacingDecoration.Config();
            // The span count is copied from the layout manager so spacing and columns stay in
            // step; both gaps are 4dp converted to pixels.
            spacingConfig.spanCount = grid.getSpanCount();
            spacingConfig.horizontalSpacing = AppUtils.dpToPx(getContext(), 4.0F);
            spacingConfig.verticalSpacing = AppUtils.dpToPx(getContext(), 4.0F);
            GridSpacingDecoration gridSpacingItemDecoration = new GridSpacingDecoration(spacingConfig);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
            recyclerView.setLayoutManager(grid);
            recyclerView.getItemAnimator().setAddDuration(500L);
            // Receives the author id resolved in onCreate and the same fetcher that loads data.
            adapter = new PostAdapter(tracker, authorId, "personal_center_post", getPageName(), dataFetcher);
            // Stable ids let the grid keep item identity across the full rebind in onResume.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setCheckLoadMoreInAllState(true);
            // Load-more at the end of the list goes through PostLoadMoreListener.
            recyclerView.setOnRefreshListener(new PostLoadMoreListener(PersonalPostFragment.this));
        }
        // setup SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is disabled, though its colors and PostRefreshListener are still set.
        swipeRefreshLayout.setEnabled(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            swipeRefreshLayout.setOnRefreshListener(new PostRefreshListener(this));
        }
        entryVideoView = view.findViewById(R.id.entry_video_lin);
        // Each shortcut opens its creation screen and logs the click; only the magic shortcut logs
        // sourceFrom instead of the fixed source.
        entryVideoView.setOnClickListener((index) -> {
            VideoSelectActivity.startSelf(getActivity(), "personal_center");
            PublishStats.logEntryClick("personal_center", "video");
        });
        entryMagicView = view.findViewById(R.id.entry_magic_lin);
        entryMagicView.setOnClickListener((index) -> {
            MagicActivity.startMagicActivity(getContext(), "me_post");
            PublishStats.logEntryClick(sourceFrom, "magic");
        });

        entryImageView = view.findViewById(R.id.entry_image_lin);
        entryImageView.setOnClickListener((index) -> {
            PublishPhotoSelectActivity.startSelf(getActivity(), "personal_center");
            PublishStats.logEntryClick("personal_center", "gallery");
        });

        // setOnClickListener replaces the earlier one, so a click on this view opens magic with
        // "post_magic".
        entryMagicView = view.findViewById(R.id.entry_magic_lin);
        entryMagicView.setOnClickListener((index) -> {
            MagicActivity.startMagicActivity(getContext(), "post_magic");
            PublishStats.logEntryClick(sourceFrom, "magic");
        });

        entryPhotoStatusView = view.findViewById(R.id.entry_photo_status_lin);
        entryPhotoStatusView.setOnClickListener((index) -> {
            CreateTextPictureActivity.startCreateTextPictureActivity(getActivity(), "personal_center");
            PublishStats.logEntryClick("personal_center", "photo_status");
        });
        view.findViewById(R.id.cancel_txt).setVisibility(View.GONE);
        view.findViewById(R.id.divider_view).setVisibility(View.GONE);
        TextView entryTitle = view.findViewById(R.id.entry_title_txt);
        boolean isVisible = RaldadorManager.getInstance().isCoinVisible();
        long count = RaldadorManager.getInstance().getCoinCount();

        // Without visible coins the title is the plain tip; with them, HTML text appends the coin
        // count in its own color, e.g. a count of 50 shows 50 before the coin label.
        if (!isVisible) {
            entryTitle.setText(R.string.template_create_entry_post_tip);
        } else {
            String coin_title = "<font color=\"#363E55\">" + getString(R.string.template_create_entry_post_tip)
                    + getString(R.string.template_create_entry_post_get) + "</font>"
                    + "<font color=\"#EDC146\">" + count + " " + "</font>"
                    + "<font color=\"#363E55\">" + getString(R.string.v_clip_coins) + "</font>";

            entryTitle.setText(Html.fromHtml(coin_title));
        }
        // "machine" is not "manual", so the first load shows the loading view.
        loadData("machine");
        return view;
    }

    /**
     * type must be non-null. "manual" hides the loading view and any other value shows it. The
     * fetch asks for the author's topics with -1 and true, and the pending flag is cleared only
     * when a fetcher exists.
     */
    public void loadData(String type) {
        if (loadingView != null) {
            if (type.equals("manual")) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (dataFetcher != null) {
            dataFetcher.loadTopicAsync(authorId, -1, true);
            refreshPending = false;
        }
    }

    @Override
    public void onDestroy() {
        // Marked before unregistering so callbacks arriving during teardown already see the
        // fragment as destroyed.
        destroyed = true;
        LoginEventBus.getInstance().unregister(postCountListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every row so changes made while the page was away appear.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible refetches the author's posts each time.
        if (isVisibleToUser) {
            AccountManager accountManager = AccountManager.Holder.INSTANCE;
            LoginSession session = accountManager.sessionHolder.session;
            // session is the value read before refreshSession, so after a refresh the author id is
            // updated only on a later call.
            if (session == null) {
                accountManager.refreshSession();
            }
            if (session != null) {
                authorId = session.userId;
            }
            if (dataFetcher != null) {
                dataFetcher.loadTopicAsync(authorId, -1, true);
                refreshPending = false;
            }
        }

    }

    @Override
    public void onPageSelected(String tabType) {
        sourceFrom = tabType;
        // The adapter must exist here; the tab type is handed to it on every page callback.
        adapter.lastPublishId = tabType;
        AppUtils.logPersonalCenterShow("post", sourceFrom);
    }

    @Override
    public void onPageRemoved(String tabType) {
        sourceFrom = tabType;
        adapter.lastPublishId = tabType;
    }

    /**
     * Constant page name shared by the fetcher and the adapter.
     */
    public final String getPageName() {
        return "publisher_page";
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public LoginListener postCountListener = new PostCountListener(PersonalPostFragment.this);
}
