/*
 * Runs the message center screen: a paged list of notifications with broadcast messages inserted
 * at the top. onCreate binds the views and creates a NotificationPresenterImpl with this activity
 * as its view, then starts the first load. The presenter calls back through the NotificationView
 * methods here to fill the adapter, append later pages, toggle loading and show or hide the error
 * view. The list's load-more gesture asks the presenter for the page after the last item's date.
 * The time of each view is saved in the shared NotificationSession preferences, and the launch
 * source pageFrom goes to the presenter, the adapter and every analytics event.
 */
package com.brinelin.clipstatusvideo.main.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import common.log.LogUtil;
import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.clip.video.data.message.base.BroadcastItem;
import app.magic.report.BroadcastReporter;
import app.clip.video.ui.notification.ErrorRetryListener;
import app.clip.video.ui.notification.NotificationPresenter;
import app.clip.video.ui.notification.NotificationPresenterImpl;
import app.clip.video.ui.notification.NotificationSession;
import app.clip.video.ui.notification.NotificationView;
import app.clip.video.ui.notification.adapter.NotificationAdapter;
import app.clip.video.ui.notification.state.PageState;
import analytics.AppUtils;
import app.report.util.ReportUtils;
import app.network.NetworkUtils;
import app.analytics.AnalyticsEvent;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.util.Date;
import java.util.List;

public class NotificationActivity extends AppCompatActivity implements NotificationView {

    /**
     * Its value is read into pageFrom in onCreate; a launch without it leaves pageFrom null.
     */
    public static final String KEY_PAGE_FROM = "key_page_from";

    /**
     * Set in onCreate; the view callbacks check it for null before touching the list.
     */
    public NotificationAdapter adapter;
    public NotificationPresenter presenter;
    public RefreshExRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;


    public ProgressBar loadingView;

    public TextView postButton;

    public FrameLayout errorContainer;
    public ErrorBlankView errorBlankView;

    /**
     * Handed to the adapter in onCreate, so the activity and the adapter share one instance.
     */
    public PageState pageState = new PageState(false);

    /**
     * Makes the page-show event fire at most once per activity instance, from whichever of
     * adapterUpdateData or insertBroadcastData fills the list first.
     */
    public boolean pageShown = false;
    public String pageFrom;

    /**
     * These static accessors return the given instance's fields, which stay null until that
     * instance's onCreate assigns them.
     */
    public static FrameLayout getErrorContainer(NotificationActivity activity) {
        return activity.errorContainer;
    }

    public static ErrorBlankView getErrorBlankView(NotificationActivity activity) {
        return activity.errorBlankView;
    }

    public static TextView getPostButton(NotificationActivity activity) {
        return activity.postButton;
    }

    public static NotificationPresenter getPresenter(NotificationActivity activity) {
        return activity.presenter;
    }

    public static void startNotificationActivity(Context context, String pageFrom) {
        Intent i = LogUtil.createIntent(context, NotificationActivity.class, KEY_PAGE_FROM, pageFrom);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        pageFrom = getIntent().getStringExtra(KEY_PAGE_FROM);
        presenter = new NotificationPresenterImpl(this, pageFrom);
        findViewById(R.id.nav_back).setOnClickListener(v -> {
            finish();
        });
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadMoreRefreshEnabled(true);
        // New rows animate in over 500 ms.
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(pageFrom, pageState);
        recyclerView.setAdapter(adapter);
        // Load more passes the date of the last list item as the paging point, or null when the
        // adapter holds no list or an empty one.
        recyclerView.setOnRefreshListener(() -> {
            if (adapter != null) {
                // Load the page after the date of the last shown item
                List<BroadcastItem> items = adapter.items;
                ((NotificationPresenterImpl) presenter).loadMore(items != null && !items.isEmpty() ? items.get(items.size() - 1).date : null);
            }
        });

        errorContainer = findViewById(R.id.error_blank_container);
        errorBlankView = findViewById(R.id.error_blank_layout);
        // Replaces the blank view's XML params: full width, wrapped height, centred in the
        // container.
        errorBlankView.setLayoutParams(getErrorLayoutParams());

        postButton = findViewById(R.id.notification_post);
        postButton.setOnClickListener(v -> {
            String from = pageFrom;
            AnalyticsEvent event = ReportUtils.createEvent("vclip_message_center", "message_center_empty_click");
            event.add("from", from);
            event.add("clickid", "post_now");
            ReportUtils.report(event);
            // The activity finishes after opening posting, so Back does not return to the empty
            // message center.
            MainActivity.startSelfAndOpenPosting(NotificationActivity.this);
            finish();
        });
        // Loading starts only after every view and listener is bound, since the presenter's
        // callbacks use loadingView, recyclerView, errorContainer and postButton.
        NotificationPresenterImpl presenterImpl = (NotificationPresenterImpl) presenter;
        presenterImpl.view.showLoadingView();
        presenterImpl.loadData();
    }


    @Override
    public void adapterUpdateData(List<NotificationMessage> items) {
        if (adapter != null) {
            adapter.updateData(items);
            if (!pageShown){
                LogUtil.reportEvent("vclip_message_center", "message_center_page_show", "from", pageFrom);
                pageShown = true;
            }
            LogUtil.reportEvent("vclip_message_center", "message_center_user_item_show", "from", pageFrom);
            NotificationSession session = NotificationSession.Holder.INSTANCE;
            long time = new Date().getTime();
            // Stores the current time in epoch milliseconds as the moment notifications were last
            // viewed.
            LogUtil.putLong(session.storage.preferences, "notification_time", time);
        }
    }

    @Override
    public void addUpdateData(List<NotificationMessage> items) {
        if (adapter != null) {
            if (items != null && items.size() != 0) {
                adapter.updateData(items);
                if (recyclerView != null) {
                    recyclerView.setLoadMoreRefreshing(false);
                }
            } else {
                if (recyclerView != null) {
                    recyclerView.setLoadMoreRefreshing(false);
                }
            }
        }
    }

    @Override
    public void insertBroadcastData(List<BroadcastMessage> items) {
        if (adapter != null) {
            // Prepends the broadcasts in their given order above the existing rows, then redraws
            // the whole list. Each broadcast is then reported once as shown.
            adapter.items.addAll(0, items);
            adapter.notifyDataSetChanged();
            if (!pageShown) {
                LogUtil.reportEvent("vclip_message_center", "message_center_page_show", "from", pageFrom);
                pageShown = true;
            }
            for (BroadcastMessage message : items) {
                BroadcastReporter.reportMessageCenterOfficialItemShow(pageFrom, message.messageId, message.messageType);
            }

            NotificationSession session = NotificationSession.Holder.INSTANCE;
            long time = new Date().getTime();
            // Uses a different key from notification_time, so broadcast views and notification
            // views are timed apart.
            LogUtil.putLong(session.storage.preferences, "notification_broadcast_time", time);

        }
    }

    @Override
    public void hiddenLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showErrorBlankView() {
        if (adapter != null) {
            boolean showPostButton = true;
            hiddenLoadingView();
            if (adapter.items.size() > 0){
                showPostButton = false;
            }
            errorContainer.setVisibility(View.VISIBLE);
            if (showPostButton) {
                if (!NetworkUtils.isNetworkAvailable(getContext())){
                    LogUtil.reportEvent("vclip_message_center", "message_center_network_error_show", "from", pageFrom);
                } else {
                    postButton.setVisibility(View.VISIBLE);
                    LogUtil.reportEvent("vclip_message_center", "message_center_empty_show", "from", pageFrom);
                }
            }
            AppUtils.updateBlankView(errorBlankView, false, showPostButton, new ErrorRetryListener(this));
        }
    }

    @Override
    public void dismissErrorBlankView() {
        errorContainer.setVisibility(View.GONE);
        errorBlankView.setVisibility(View.GONE);
    }

    /**
     * Gives full width and wrapped height, centred, matching what onCreate applies to the blank
     * view.
     */
    public FrameLayout.LayoutParams getErrorLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
