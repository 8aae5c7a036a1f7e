/*
 * Runs the home tab's top bar and category pager: a notification icon with an unread-count red dot
 * and a timed bubble reminder, a check-in or invite Lottie button, a rotating search hint, a
 * publish button with a coin badge, and a ViewPager of category pages fed by HomeTabAdapter.
 * onCreateView builds the views and their listeners. onVisibleToUser refreshes the badges and
 * requests unread counts, and onInvisibleToUser reports the visible time and pauses the hint. The
 * red dot's text doubles as the stored unread total that the count callbacks add to, while
 * resumed2 and destroyed gate deferred work.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import anim.AnimationLoader;
import app.sdk.account.AccountManager;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.core.common.time.TimeUtils;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;
import app.base.widget.popup.bubble.BubblePopup;
import app.clip.core.config.AppConfig;
import app.clip.core.home.coin.state.CoinStateListener;
import app.clip.core.home.coin.state.CoinStateManager;
import app.magic.listeners.MagicStatusFragment;
import app.magic.report.BroadcastReporter;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.createtemplate.entry.TemplateEntryDialog;
import app.clip.core.home.search.bar.SearchBarController;
import app.feed.adapter.PageContainerFragment;
import app.feed.adapter.PageFragment;
import app.clip.core.message.UnreadCounter;
import analytics.AppUtils;
import app.coin.RaldadorManager;
import app.dorveria.UrlRouter;
import common.log.LogUtil;
import modules.common.util.ui.display.DisplayUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.notification.NotificationActivity;
import com.brinelin.clipstatusvideo.ui.widget.CustomHomeTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * 首页
 */
public class HomeFragment extends PageContainerFragment implements Observer {

    /**
     * 是否已经清除了通知中心的红点标记
     */
    public static boolean notificationOpened;

    public ViewPager viewPager;
    public HomeTabAdapter pagerAdapter;

    /**
     * elapsedRealtime when the page last became visible; 0 means no visible span is being timed,
     * so each span is reported at most once.
     */
    public long resumeTime;

    /**
     * Wall-clock time of the last recorded re-tap on the current category tab.
     */
    public long lastTabClickTime = 0;

    /**
     * Its text is the unread total shown to the user, and it is also parsed back with
     * Integer.parseInt by dismissMessagePopup and the count callbacks, so every write keeps it a
     * decimal number and resets use "0".
     */
    public TextView redDot;

    /**
     * Bubble anchored to the notification icon; showMessageReminder sets it and
     * dismissMessagePopup clears it.
     */
    public BubblePopup messagePopup;

    public CustomHomeTabLayout tabLayout;

    public SearchBarController searchBar;

    public LottieAnimationView checkInAnimation;

    /**
     * Set once a bubble has been shown; after that, reminders only make the red dot visible and
     * pop no new bubble.
     */
    public boolean messageShown = false;

    /**
     * Set when a reminder arrives while the page is not visible; onVisibleToUser and
     * showPendingDialog replay it.
     */
    public boolean pendingMessage = false;

    public ImageView notificationIcon;

    public View publishButton;

    /**
     * The same instance must reach both register in onAttach and unregister in onDetach.
     */
    public PublishTaskListener refreshListener;

    public ImageView publishCoinIcon;

    /**
     * True between onVisibleToUser and onInvisibleToUser; while false, showMessageReminder stores
     * the reminder as pending, and so does its delayed post.
     */
    public boolean resumed2 = false;

    /**
     * Set in onDestroy; the unread-count callbacks return early once it is true, so replies that
     * come after destruction leave the views alone.
     */
    public boolean destroyed = false;

    /**
     * Broadcast count, capped at 3, that the last broadcast callback added to the red dot; the
     * next callback subtracts it so a repeated request does not count the same messages twice.
     */
    public int lastBizNum = 0;

    /**
     * Notification count that the last notification callback added, used the same way as
     * lastBizNum.
     */
    public int lastNum = 0;

    /**
     * Added to CoinStateManager in onCreateView and removed in onDetach; each event runs
     * clearRedDotFlag.
     */
    public CoinStateListener checkInListener = this::clearRedDotFlag;

    /*
     * Used by TabPageListener
     */
    public static HomeTabAdapter getPagerAdapter(HomeFragment home) {
        return home.pagerAdapter;
    }

    /** The publish button, where MainActivity shows its guide. */
    public View getTemplateEntryView() {
        return publishButton;
    }

    /** The category tabs' adapter, for MainActivity to pick a second tab. */
    public HomeTabAdapter getTabAdapter() {
        return pagerAdapter;
    }

    /** Where the home tab was opened from (MainActivity's nav "from"). */
    public String from;

    public void setFrom(String from) {
        this.from = from;
    }

    /** Shows the message reminder that waited for the page (e.g. behind the guide). */
    public void showPendingDialog() {
        // The red dot must exist because its text is the content of the reminder.
        if (pendingMessage && redDot != null) {
            // Cleared before the call; showMessageReminder sets it again if the page is still not
            // visible.
            pendingMessage = false;
            showMessageReminder(redDot.getText().toString());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered for the whole attached span; onDetach unregisters this same instance.
        refreshListener = new CheckInRefreshListener(this);
        DownloadListenerRegistry.getInstance().register(refreshListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DownloadListenerRegistry.getInstance().unregister(refreshListener);
        // Removes the coin-state listener that onCreateView added.
        CoinStateManager.getInstance().removeListener(checkInListener);
    }

    @Override
    public PageFragment getPageFragment() {
        // Returns the adapter's fragment at the current page only when it is a PageFragment;
        // before onCreateView sets the adapter and pager, or for other fragment types, the result
        // is null.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment instanceof PageFragment) {
                return (PageFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Static entry used by CheckInRefreshListener, which calls it on the UI thread after a publish
     * task changes.
     */
    public static void refreshPublishIcon(HomeFragment home) {
        home.updatePublishIcon();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_tab, container, false);

        notificationIcon = rootView.findViewById(R.id.notification_ic);
        // Opening the message center: loads the user info if none is cached, closes any bubble,
        // reports the click, starts NotificationActivity, zeroes the red dot and dispatches a
        // coin-state update.
        notificationIcon.setOnClickListener(v -> {
            AccountManager accountManager = AccountManager.ManagerHolder.INSTANCE;
            if (accountManager.loginState.userInfo == null) {
                accountManager.loadUserInfo();
            }
            if (messagePopup != null) {
                messagePopup.dismiss();
            }

            BroadcastReporter.reportMessageCenterEntryClick("home_top");
            NotificationActivity.startNotificationActivity(getContext(), "home_top");
            redDot.setVisibility(View.GONE);
            redDot.setText("0");
            notificationOpened = true;
            CoinStateManager.getInstance().dispatcher.dispatch();
        });

        redDot = rootView.findViewById(R.id.iv_red_dot);
        // Starts at "0" so the first Integer.parseInt of the text yields a count.
        redDot.setText("0");

        checkInAnimation = rootView.findViewById(R.id.animation_view);
        checkInAnimation.setOnClickListener(v -> {
            // A check-in time saved today, which the else branch below writes, turns the button
            // into a link to the invite page; otherwise a tap fires check-in.
            boolean showInvite = TimeUtils.isSameDay(System.currentTimeMillis(), HomePrefs.SingletonHolder.INSTANCE
                    .getCheckInCoinShowTime());
            if (showInvite) {
                // Without an invite config the tap does nothing.
                if (AppConfig.getInstance().invite == null) {
                    return;
                }
                String url = AppConfig.getInstance().invite.url;
                // Adds the source as a query parameter: a URL that already has "?" gets
                // "&from=home_top_checkin", any other URL gets "?from=home_top_checkin".
                url = url.contains("?") ?
                        LogUtil.concat(url, "&from=home_top_checkin") :
                        LogUtil.concat(url, "?from=home_top_checkin");

                UrlRouter.openUrlWithTypeAndDesc(getContext(), url, "", 2, "home_top_checkin", null);
            } else {
                AnalyticsEvent analyticsEvent = ReportUtils.newReport("vclip_checkin", "checkin_click");
                analyticsEvent.add("from", "home_top_checkin");
                ReportUtils.sendReport(analyticsEvent);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_CHECK_IN"));
                // The time is saved only while the network is up, so an offline tap leaves the
                // button in check-in mode; saveCheckInCoinShowTime itself keeps only the first
                // time of each day.
                if (NetworkUtils.isNetworkAvailable(rootView.getContext())) {
                    long time = System.currentTimeMillis();
                    HomePrefs.SingletonHolder.INSTANCE.saveCheckInCoinShowTime(time);
                }
            }
        });
        // Shows the animation that matches today's saved time as soon as the view exists.
        updateCheckInAnimation();
        /* 搜索栏 */
        View searchView = rootView.findViewById(R.id.search_bar_click_view);
        searchBar = new SearchBarController(getActivity(),
                rootView.findViewById(R.id.search_text_switcher),
                searchView);
        searchBar.start();


        // Page adapter
        pagerAdapter = new HomeTabAdapter(getChildFragmentManager());
        pagerAdapter.setHostFragment(this);
        // Tabs are loaded before the adapter goes onto the pager, so getCount already counts them
        // when the tab layout is filled below.
        pagerAdapter.loadTabs();

        // tab
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_view_pager_page_margin));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // TabPageListener reads pagerAdapter through getPagerAdapter, which is already set at this
        // point.
        viewPager.addOnPageChangeListener(new TabPageListener(this, tabLayout));

        tabLayout.addTabWithoutTitle(pagerAdapter.getCount(), viewPager);
        CustomHomeTabLayout.TabSelectionStyler styler = new CustomHomeTabLayout.TabSelectionStyler(viewPager);
        tabLayout.addOnTabSelectedListener(styler);

        // Gives each tab the adapter's custom view and hooks a re-tap handler onto that view's
        // parent.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.setCustomView(pagerAdapter.createTabView(getContext(), i));

            View tv = tab.getCustomView();
            // A tab without a custom view ends the loop, so the tabs after it get no styling or
            // re-tap handler.
            if (tv == null) {
                break;
            }
            // the first tab was selected before it had its view: styled here, as a selection would
            if (tab.isSelected()) {
                styler.onTabSelected(tab);
            }
            View vParent = (View) tv.getParent();
            if (vParent != null) {
                // Copy of i for the lambda, which needs an effectively final value.
                int position = i;
                vParent.setOnClickListener(v -> {
                    if (viewPager == null) {
                        return;
                    }

                    if (pagerAdapter == null) {
                        return;
                    }

                    // Only a tap on the tab already shown counts here; taps on other tabs are left
                    // to the tab layout's own selection.
                    if (position != viewPager.getCurrentItem()) {
                        return;
                    }

                    final PageFragment pgFrag = getPageFragment();
                    final long eventTime = System.currentTimeMillis();
                    if (pgFrag != null) {
                        // A re-tap on the current tab asks the current page to reset through
                        // PageFragment.onPageReset.
                        pgFrag.onPageReset(position);
                        // The recorded time moves only when more than 1000 ms have passed since
                        // the last recorded tap: taps at t, t+600 and t+1500 record t and then
                        // t+1500.
                        if (eventTime - lastTabClickTime > 1000) {
                            lastTabClickTime = eventTime;
                        }
                    }

                });
            }
        }

        AppUtils.setupTabMargins(tabLayout);
        tabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // 布局变化后重新选中当前页对应的选项卡
            if (viewPager != null && tabLayout != null) {
                int currentItem = viewPager.getCurrentItem();
                TabLayout.Tab tab = tabLayout.getTabAt(currentItem);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        publishButton = rootView.findViewById(R.id.iv_publish_btn);
        // Reports the publish click and opens the template entry dialog in this fragment's child
        // manager.
        publishButton.setOnClickListener(view -> {
            ReportUtils.sendReport(ReportUtils.newReport("vclip_bottomtab_click", "bottomtab_publish_click"));
            TemplateEntryDialog.showEntryDialog(getChildFragmentManager(), "home_bottom");
        });

        publishCoinIcon = rootView.findViewById(R.id.publish_v_coin_icon);
        // Sets the coin badge now that publishCoinIcon is bound; updatePublishIcon does nothing
        // while it is null.
        updatePublishIcon();

        // 无网络时提示
        Context context = getContext();
        // Warns once, when the view is created, if there is no network.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showNoNetwork(context);
        }
        // Paired with removeListener in onDetach.
        CoinStateManager.getInstance().addListener(checkInListener);

        return rootView;
    }


    @Override
    public void onInvisibleToUser(boolean invisible) {
        super.onInvisibleToUser(invisible);
        // Cleared first, so a showMessageReminder post still pending stores its reminder as
        // pending and does not show it.
        resumed2 = false;

        // For example, visible at elapsedRealtime 10,000 and hidden at 25,000 reports 15,000 ms;
        // the reset to 0 blocks a second report until onVisibleToUser starts a new span.
        if (resumeTime > 0) {
            BroadcastReporter.reportBottomTabDuration("home", SystemClock.elapsedRealtime() - resumeTime);
            resumeTime = 0;
        }

        dismissMessagePopup();
        searchBar.paused = true; // 不可见时暂停切换
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the tab margins on every resume, as onCreateView also does.
        AppUtils.setupTabMargins(tabLayout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state on to the current page when it is a PageFragment.
        PageFragment pageFragment = getPageFragment();
        if (pageFragment != null) {
            pageFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onVisibleToUser(boolean visible) {
        super.onVisibleToUser(visible);
        resumed2 = true;

        // Starts timing the visible span that onInvisibleToUser reports.
        resumeTime = SystemClock.elapsedRealtime();
        // The badge and the check-in animation are read again because the day and the config can
        // change while the page is hidden.
        updateCheckInAnimation();
        updatePublishIcon();
        clearRedDotFlag();
        // Asks for fresh unread counts each time the page becomes visible; their callbacks update
        // the red dot.
        registerCountListeners();

        // Replays a reminder that arrived while the page was hidden, using the count kept in the
        // red dot's text.
        if (pendingMessage) {
            if (!messageShown) {
                String contentDesc = redDot.getText().toString();
                showMessageReminder(contentDesc);
            }
        }

        // 可见时恢复搜索提示词的定时切换
        SearchBarController controller = this.searchBar;
        controller.paused = false;
        // Switches the hint and restarts its timer at once only with at least two hints and more
        // than 4000 ms since the last switch; a switch 3 seconds ago leaves the running schedule
        // as it is.
        if (controller.hintTexts.size() > 1 && System.currentTimeMillis() - controller.lastSwitchTime > 4000L) {
            controller.switchText();
            Timer timer = controller.timer;
            if (timer != null) {
                timer.cancel();
                controller.timer = null;
            }
            controller.timer = new Timer();
            controller.start();
        }
        ReportUtils.sendReport(ReportUtils.newReport("vclip_search", "search_box_show"));
    }

    public final void clearRedDotFlag() {
        // Reads MagicStatusFragment's flag, not this class's notificationOpened; when it is set,
        // hides and zeroes the dot and clears the flag, so each setting acts once.
        if (MagicStatusFragment.notificationOpened) {
            redDot.setVisibility(View.GONE);
            redDot.setText("0");
            MagicStatusFragment.notificationOpened = false;
        }
    }

    public final void showMessageReminder(final String contentDesc) {
        // 已经显示过提醒
        if (messageShown) {
            redDot.setVisibility(View.VISIBLE);
            return;
        }

        // 当前不可见，等可见时再显示
        if (!resumed2) {
            pendingMessage = true;
            return;
        }

        // The dot stays hidden while the bubble carries the count; dismissMessagePopup shows it
        // again if the count is above 0.
        redDot.setVisibility(View.GONE);

        // The bubble appears 500 ms later and the dismiss below runs at 5500 ms, so it stays about
        // 5 seconds; visibility is checked again at the 500 ms mark.
        notificationIcon.postDelayed(() -> {

            if (!resumed2) {
                pendingMessage = true;
                return;
            }
            // 更新已显示的提醒内容
            if (messagePopup != null && messagePopup.isShowing()) {
                messagePopup.textView.setText(contentDesc);
                return;
            }
            BubblePopup.Builder builder = new BubblePopup.Builder(contentDesc);
            // The bubble neither reacts to nor closes on outside touches; it closes on its own
            // click or on the delayed dismiss.
            builder.outsideTouchable = false;
            builder.dismissWhenTouchOutside = false;
            // With no activity to host the bubble nothing is shown, and messageShown stays false
            // so a later reminder can try again.
            if (getActivity() == null) {
                return;
            }
            messagePopup = new BubblePopup(getActivity(), builder, 3);
            // Pixel offsets from the icon: 28 dp to the left and 3 dp down.
            int xOff = -DisplayUtils.dpToPx(28.0F);
            int yOff = DisplayUtils.dpToPx(3.0F);
            messagePopup.show(notificationIcon, xOff, yOff, 1);
            LogUtil.reportEvent("vclip_message_center", "message_reminder_show", "from", "home_top");
            // A click on the bubble does what a click on the notification icon does, apart from
            // the coin-state dispatch.
            messagePopup.onPopupClick = () -> {
                AccountManager accountManager = AccountManager.ManagerHolder.INSTANCE;
                if (accountManager.loginState.userInfo == null) {
                    accountManager.loadUserInfo();
                }
                if (messagePopup != null) {
                    messagePopup.dismiss();
                }

                BroadcastReporter.reportMessageCenterEntryClick("home_top");
                NotificationActivity.startNotificationActivity(getContext(), "home_top");

                redDot.setVisibility(View.GONE);
                redDot.setText("0");
                notificationOpened = true;
            };

            messageShown = true;
        }, 500L);

        // Scheduled together with the show; if no bubble exists by then, dismissMessagePopup does
        // nothing.
        notificationIcon.postDelayed(this::dismissMessagePopup, 5500L);
    }

    public void dismissMessagePopup() {
        if (messagePopup != null) {
            messagePopup.dismiss();
            messagePopup = null;
            // The dot comes back only when its text holds a positive count.
            if (Integer.parseInt(redDot.getText().toString()) > 0) {
                redDot.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void registerCountListeners() {
        // Both counts feed the same red dot: each callback takes the dot's current number, adds
        // its new count, subtracts what it added last time and caps the total at 99.
        UnreadCounter.CounterHolder.INSTANCE.requestBroadcastCount((UnreadCounter.BroadcastCountCallback) count -> {
            if (destroyed) {
                return;
            }
            LogUtil.log("nor read broadcast number = ", count);

            // Broadcasts count for at most 3.
            if (count >= 3) {
                count = 3;
            }
            // Example: dot "4", lastBizNum 2 and count 5 capped to 3 give 4 + 3 - 2 = 5, and
            // lastBizNum then becomes 3.
            int currRedDotNew = Integer.parseInt(redDot.getText().toString()) + count - lastBizNum;
            if (currRedDotNew > 99) {
                currRedDotNew = 99;
            }

            // 隐藏
            if (currRedDotNew <= 0) {
                // A total of 0 or less forgets the previous contribution and hides the dot,
                // leaving its text unchanged.
                lastBizNum = 0;
                redDot.setVisibility(View.GONE);
                return;
            }

            // 更新消息数
            redDot.setText(String.valueOf(currRedDotNew));
            showMessageReminder(String.valueOf(currRedDotNew));
            // Remembered only after a shown update, so the next callback replaces this
            // contribution and does not add to it.
            lastBizNum = count;
        });

        UnreadCounter.CounterHolder.INSTANCE.requestNotificationCount(count -> {
            if (destroyed) {
                return;
            }
            LogUtil.log("nor read notification number = ", count);
            // Same arithmetic without the cap of 3: dot "5", lastNum 0 and count 2 give 7, and
            // lastNum becomes 2.
            int newNotificationTotal = Integer.parseInt(redDot.getText().toString()) + count - lastNum;
            if (newNotificationTotal > 99) {
                newNotificationTotal = 99;
            }

            if (newNotificationTotal <= 0) {
                lastNum = 0;
                redDot.setVisibility(View.GONE);
                return;
            }

            redDot.setText(String.valueOf(newNotificationTotal));
            showMessageReminder(String.valueOf(newNotificationTotal));
            lastNum = count;
        });
    }

    @Override
    public void onDestroy() {
        // Stops the search hint timer and drops its task so no switch runs after destruction.
        SearchBarController controller = this.searchBar;
        Timer timer = controller.timer;
        if (timer != null) {
            timer.cancel();
            controller.timer = null;
            controller.task = null;
        }
        if (checkInAnimation != null) {
            checkInAnimation.cancelAnimation();
        }
        // Set before super.onDestroy so any unread-count callback that comes later returns early.
        destroyed = true;
        super.onDestroy();
    }

    public final void updatePublishIcon() {
        if (publishCoinIcon != null) {
            // The badge is visible only while RaldadorManager's publish-coin switch is on;
            // onCreateView, onVisibleToUser and the publish-task listener call this.
            if (RaldadorManager.getInstance().isPublishCoinEnabled()) {
                publishCoinIcon.setVisibility(View.VISIBLE);
            } else {
                publishCoinIcon.setVisibility(View.GONE);
            }
        }
    }

    public final void updateCheckInAnimation() {
        // Same rule as the button's click: a check-in time saved today selects the invite
        // animation, anything else the sign animation.
        boolean showInvite = TimeUtils.isSameDay(System.currentTimeMillis(), HomePrefs.SingletonHolder.INSTANCE
                .getCheckInCoinShowTime());
        Context context = getContext();
        // Without a context the assets cannot be loaded, so the current animation stays.
        if (context == null) {
            return;
        }
        LottieComposition composition;

        if (showInvite) {
            checkInAnimation.setImageAssetsFolder("lottie/invite/images/");
            composition = AnimationLoader.loadComposition(context, "lottie/invite/data.json");
        } else {
            checkInAnimation.setImageAssetsFolder("lottie/sign/images/");
            composition = AnimationLoader.loadComposition(context, "lottie/sign/data.json");
        }
        // Stops and rewinds the running animation before the composition is swapped, so the new
        // one plays from its start.
        checkInAnimation.cancelAnimation();
        checkInAnimation.setProgress(0f);
        checkInAnimation.setComposition(composition);
        checkInAnimation.playAnimation();
    }

    public void onSearchTextChanged(String tag) {

    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
