package app.magic.listeners;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import base.clip.status.language.LanguageManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.network.MagicStatusNetFetcher;
import com.brinelin.clipstatusvideo.main.notification.NotificationActivity;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.xl.basic.xlui.widget.ErrorBlankView;

/**
 * The magic tab (also shown on its own by MagicActivity): the templates the server offers for the
 * app language, two to a row, refreshed by pull-down, with the cached list when the server cannot
 * be reached. A tap on a template opens the maker. The helper listeners of this package reach the
 * page through the static accessors below.
 */
public class MagicStatusFragment extends Fragment {

    /** Sent (locally) by the publish screen when it closes back to this page. */
    public static final String PAGE_SHOW_ACTION = "com.brinelin.clipstatusvideo.action.MAGIC_PAGE_SHOW";

    /** Set when the message center is opened from this page, so the home page clears its badge. */
    public static boolean notificationOpened = false;

    public RefreshExRecyclerView recyclerView;
    public MagicStatusAdapter adapter;
    public FrameLayout errorBlankContainer;
    public ErrorBlankView errorBlankView;
    public SwipeRefreshLayout swipeRefresh;
    public View loadingView;

    public MagicStatusNetFetcher fetcher;
    public String sourceTab = "magic_status_tab";
    public boolean destroyed = false;

    public MagicMakeCompleteReceiver completeReceiver = new MagicMakeCompleteReceiver(this);

    /** Scroll events reach it through MagicListScrollListener; it follows which card is in view. */
    public RecyclerView.OnScrollListener adShowTracker = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && view.getLayoutManager() instanceof GridLayoutManager) {
                int first = ((GridLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION) {
                    adapter.resetScroll(first);
                }
            }
        }
    };

    public static boolean isPageDestroyed(MagicStatusFragment fragment) {
        return fragment.destroyed;
    }

    public static boolean isActivityAlive(MagicStatusFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static SwipeRefreshLayout getSwipeRefresh(MagicStatusFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static MagicStatusAdapter getAdapter(MagicStatusFragment fragment) {
        return fragment.adapter;
    }

    public static ErrorBlankView getErrorBlankView(MagicStatusFragment fragment) {
        return fragment.errorBlankView;
    }

    public static RecyclerView.OnScrollListener getAdShowTracker(MagicStatusFragment fragment) {
        return fragment.adShowTracker;
    }

    public static String getSourceTab(MagicStatusFragment fragment) {
        return fragment.sourceTab;
    }

    public static String setSourceTab(MagicStatusFragment fragment, String sourceTab) {
        fragment.sourceTab = sourceTab;
        return sourceTab;
    }

    public static void hideLoadingOf(MagicStatusFragment fragment) {
        if (fragment.loadingView != null) {
            fragment.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The blank page over an empty list: while a refresh is still under way only the loading view
     * shows; otherwise the no-network page (offline) or the no-templates page, whose button
     * fetches again.
     */
    public static void showEmptyState(MagicStatusFragment fragment, boolean refreshing) {
        if (refreshing) {
            fragment.errorBlankContainer.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        ErrorBlankView blankView = fragment.errorBlankView;
        if (NetworkUtils.isNetworkAvailable(fragment.getContext())) {
            blankView.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_TEXT);
            blankView.setErrorContent(0, R.string.magic_status_empty, 0);
        } else {
            blankView.setErrorContentInvalidNetwork();
        }
        blankView.setActionButton(fragment.getString(R.string.commonui_retry), v -> fragment.refresh());
        blankView.setVisibility(View.VISIBLE);
        fragment.errorBlankContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Whether this page carries ad rows between its templates; it carries none, so the listeners
     * turn pull-to-refresh on once a non-empty list has arrived.
     */
    public boolean isAdPageEnabled() {
        return false;
    }

    /** The page it was opened from ("magic_status_tab", a push, ...), passed on to the maker. */
    public void setFrom(String from) {
        sourceTab = from;
        if (adapter != null) {
            adapter.sourceTab = from;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(completeReceiver, new IntentFilter(PAGE_SHOW_ACTION));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_magic_status, container, false);
        root.findViewById(R.id.notification_ic).setOnClickListener(v -> {
            notificationOpened = true;
            NotificationActivity.startNotificationActivity(getContext(), "magic_top");
        });
        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this::refresh);
        recyclerView = root.findViewById(R.id.recyclerView);
        errorBlankContainer = root.findViewById(R.id.error_blank_container);
        errorBlankView = root.findViewById(R.id.error_blank_layout);
        loadingView = root.findViewById(R.id.loading_view);

        adapter = new MagicStatusAdapter();
        adapter.sourceTab = sourceTab;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // Every template comes in one answer: there is no next page to load.
        recyclerView.setLoadMoreRefreshEnabled(false);
        recyclerView.addOnScrollListener(new MagicListScrollListener(this));

        fetcher = new MagicStatusNetFetcher(LanguageManager.INSTANCE.getLanguage());
        fetcher.setListener(new MagicStatusFetchListener(this));
        loadingView.setVisibility(View.VISIBLE);
        fetcher.fetchFromServer();
        return root;
    }

    /** Fetches the templates again (pull-down, or the blank page's button). */
    public void refresh() {
        if (fetcher == null) {
            return;
        }
        errorBlankContainer.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            showEmptyState(this, true);
        }
        fetcher.fetchFromServer();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        if (fetcher != null) {
            fetcher.setListener(null);
            fetcher.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(completeReceiver);
        super.onDestroy();
    }
}
