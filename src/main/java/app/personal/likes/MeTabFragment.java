/*
 * Builds the personal-center tab. It shows a collapsing header with the user's name, ID, avatar
 * and login state, share, settings and language buttons, a three-page ViewPager (download, post,
 * like) and one native ad slot. onCreateView wires the views and pages, then registers three
 * account listeners and a local broadcast receiver; onDestroy removes them again. Each time the
 * tab becomes visible it rebinds the session, may show a one-time tip popup, starts a visible-time
 * clock and either shows a ready cached ad or requests a new one, at most once per second.
 * Login-status changes reload the header background and the displayed name.
 */
package app.personal.likes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ad.cache.AdPosCacheMgr;
import app.clip.core.ad.task.NativeAdShowTask;
import app.coin.RaldadorManager;
import app.coin.share.CoinShareHelper;
import app.clip.status.coin.data.ConfigItem;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.clip.status.image.loader.CoverDrawable;
import app.image.ImageLoader;
import app.clip.core.abtest.AbTestConfig;
import base.clip.status.language.LanguageManager;
import app.clip.status.language.LanguageSwitchDialog;
import app.home.HomePrefs;
import app.feed.adapter.PageContainerFragment;
import app.feed.adapter.PageFragment;
import app.feed.adapter.TabInfo;
import app.feed.adapter2.PostPagerAdapter;
import app.magic.report.BroadcastReporter;
import app.push.notify.PushNotificationManager;
import analytics.AppUtils;
import common.log.LogUtil;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import app.widget.toast.ToastUtils;
import app.share.ShareHelper;
import app.basic.share.ShareManager;
import app.lib.share.entity.ShareParams;
import app.lib.ui.widget.popup.TipPopup;
import app.sdk.account.AccountManager;
import app.sdk.account.LoginStatus;
import app.sdk.account.listener.AccountListener;
import app.sdk.account.callback.LoginCompletionListener;
import app.sdk.account.model.LoginSession;
import app.ad.bean.AdConfigEntry;
import app.adsdk.config.AdPosId;
import app.sdk.ads.core.layout.AdLayoutInflater;
import app.widget.skeleton.AdLayoutWrapper;
import app.widget.skeleton.AdLayoutWrapperImpl;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.me.SettingsActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.xl.basic.xlui.widget.NavigationTitleBar;
import com.xl.thunder.commonui.widget.CustomTabLayout;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MeTabFragment extends PageContainerFragment implements Observer {

    public static final String TAG = "W";

    /**
     * Action name under which loginReceiver is registered as a local receiver in onCreateView; the
     * same receiver is unregistered in onDestroy.
     */
    public static String loginShowKey = "show_login_in";

    /**
     * Sent with every click-analytics call as the entry source, and forwarded to the child pages
     * by setSourceFrom; empty until a caller sets it.
     */
    public String sourceFrom = "";

    public PostPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public View headerView;
    public NavigationTitleBar titleBar;
    public ImageView editIcon;
    public TextView userNameView;
    public TextView vclipIdView;
    public ImageView userIcon;
    public View spandView;
    public View editProfileView;
    public View loginView;
    public ImageView raldadorIcon;
    public LoginSession userInfo;
    public View dividerView;
    public View languageSwitchContainer;
    public View redDotView;
    /**
     * setSourceFrom treats the page at this index as the selected one; 0 is the download tab, the
     * first one added in onCreateView.
     */
    public int currentTabIndex = 0;

    /**
     * Tab key sent with click analytics; its default matches the key of the first tab, "download".
     */
    public String currentTab = "download";

    /**
     * Set when the login button is tapped before any session exists; that tap only starts
     * fetchSession and does not call startLogin.
     */
    public boolean loginPending = false;

    /**
     * Ad currently shown in the ad slot. onVisibleToUser assigns it before calling showAdView,
     * which dereferences it without a null check.
     */
    public OldAdvertResource advertResource = null;

    public View adRootView;
    public FrameLayout adRootContent;
    public FrameLayout adSkeletonContent;
    /**
     * Skeleton layout holder for the ad; showAdView releases the old one and inflates a new one on
     * every call.
     */
    public AdLayoutWrapper adHolder;

    /**
     * Created lazily on the first showAdView, reused for later shows, and released in onDestroy.
     */
    public NativeAdShowTask adManager;

    /**
     * Clock value in elapsedRealtime milliseconds of the last ad check. onVisibleToUser runs a new
     * check only when more than 1000 ms have passed since this time.
     */
    public long lastAdCheckTime = 0;

    /**
     * The listener and receiver fields are kept as instances so onDestroy can remove exactly the
     * objects that onCreateView registered.
     */
    public BroadcastReceiver loginReceiver = new RefreshReceiver(this);

    public LoginCompletionListener loginListener = new LoginCallback(this);

    /**
     * Set true by the login button just before startLogin is called.
     */
    public boolean loginClicked = false;

    public LoginCompletionListener statusListener = new LoginRefreshCallback(this);

    public AccountListener loginStatusListener = status -> onLoginStatusChanged();

    /**
     * elapsedRealtime value when the tab last became visible; 0 means no visible period is being
     * timed.
     */
    public long visibleStartTime;

    /**
     * Inflates the layout and wires every view, the tab pager and the ad containers. It then binds
     * the current session and loads the header background, and only after that registers the
     * account listeners and the login receiver, so later callbacks find the views already in
     * place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me_tab, container, false);
        collapsingToolbar = root.findViewById(R.id.layout_collapsing);
        titleBar = root.findViewById(R.id.nav_title_bar);
        titleBar.hiddenNavBackView();
        titleBar.setTitleColor(Color.parseColor("#FFFFFF"));
        // Inflated without a parent; it is attached to the title bar further down through
        // addCustomView.
        View top_right = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_me_tab_top_right, null);
        /**
         * share to
         */
        ImageView share_imageview = top_right.findViewById(R.id.me_share);
        // Share click: it resets the shared share state, builds params for the personal-center top
        // share and reports the event. It then opens the share dialog with a listener that does
        // nothing, and finally logs the click with the current tab and source.
        share_imageview.setOnClickListener(
                view -> {
                    ShareHelper.reset();
                    ShareParams params = ShareParams.create("personal_center_top_share");
                    params.statId = "0x10800162";
                    params.contentType = "vc_me_app";
                    ReportUtils.reportEvent(params.statEvent);
                    ShareManager.getInstance()
                            .share(
                                    getContext(),
                                    params,
                                    new NoOpDialogListener(this));
                    AppUtils.logPersonalCenterClick(
                            "top_share", currentTab, sourceFrom);
                });
        /**
         * settings entrance
         */
        ImageView settings_imageview = top_right.findViewById(R.id.me_settings);
        settings_imageview.setOnClickListener(
                v -> {
                    AppUtils.logPersonalCenterClick(
                            "setting", currentTab, sourceFrom);
                    SettingsActivity.startSettingsActivity(
                            getContext(), "personal_center");
                });

        redDotView = root.findViewById(R.id.iv_red_dot);
        // The red dot stays visible until the language button has been tapped once; that tap
        // stores key_me_language_red_dot as true, which hides the dot on every later creation.
        if (!HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.getBoolean("key_me_language_red_dot", false)) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        languageSwitchContainer = root.findViewById(R.id.language_switch_btn_container);
        // An A/B test flag can remove the language button entirely.
        languageSwitchContainer.setVisibility(
                AbTestConfig.SingletonHolder.INSTANCE.isLanguageSwitchHidden()
                        ? View.GONE : View.VISIBLE);
        // Language click: it reports and logs the click, then opens the language dialog when a
        // FragmentManager exists. After any result it waits 600 ms and plays a shake animation on
        // the button, but only while the fragment still has a context.
        languageSwitchContainer.setOnClickListener(v -> {
            ReportUtils.sendReport(ReportUtils.newReport("vclip_me_page", "content_language_click"));
            AppUtils.logPersonalCenterClick("language_select",
                    currentTab, sourceFrom);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Context context = getContext();
                // Only a finishing Activity blocks the dialog; a context that is not an Activity,
                // including null, still lets it open.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    LanguageSwitchDialog.show(
                            fragmentManager, "personal_center",
                            1, new LanguageSwitchDialog.LanguageResultListener() {
                                @Override
                                public void onResult(int result) {
                                    languageSwitchContainer.postDelayed(() -> {
                                        Context context = getContext();
                                        if (context != null) {
                                            Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.language_switch_btn_anim);
                                            languageSwitchContainer.startAnimation(shakeAnimation);
                                        }
                                    }, 600);
                                }
                            }
                    );
                }
            }

            // The red dot is hidden and its flag saved whether or not the dialog was shown.
            redDotView.setVisibility(View.GONE);
            LogUtil.setBoolean(HomePrefs.SingletonHolder.INSTANCE.prefs.preferences,
                    "key_me_language_red_dot", true);
        });

        ImageView ivLanguageNameAbbr = root.findViewById(R.id.iv_language_name_abbr);
        LanguageManager languageMgr = LanguageManager.SingletonHolder.INSTANCE;
        String currentLanguage = languageMgr.currentLanguage;

        LogUtil.builder("checkedLanguage:").append(languageMgr.checkedLanguage)
                .toString();

        // Chooses the abbreviation icon by exact match on checkedLanguage; for example "ta-IN"
        // selects the ta icon. Any value not listed, including null (TextUtils.equals accepts
        // null), falls back to the generic ic_language_name_abbr drawable.
        Drawable languageNameAbbr = TextUtils.equals("Haryanvi", languageMgr.checkedLanguage) ?
                ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_haryanvi) :
                TextUtils.equals("pa-IN", languageMgr.checkedLanguage) ?
                        ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_pa) :
                        TextUtils.equals("ml-IN", languageMgr.checkedLanguage) ?
                                ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_ml)
                                : TextUtils.equals("ta-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_ta)
                                : TextUtils.equals("or-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_or)
                                : TextUtils.equals("kn-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_kn)
                                : TextUtils.equals("as-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_as)
                                : TextUtils.equals("bho", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_bho)
                                : TextUtils.equals("raj", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_raj)
                                : TextUtils.equals("hi-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_hi)
                                : TextUtils.equals("te-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_abbr_te)
                                : TextUtils.equals("bn-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_bn)
                                : TextUtils.equals("mr-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_mr)
                                : TextUtils.equals("gu-IN", languageMgr.checkedLanguage)
                                ? ContextCompat.getDrawable(StatusApplication.appContext, R.drawable.ic_language_name_gu)
                                : StatusApplication.appContext.getResources().getDrawable(R.drawable.ic_language_name_abbr);
        ivLanguageNameAbbr.setImageDrawable(languageNameAbbr);

        titleBar.addCustomView(top_right);
        AppBarLayout appbar = root.findViewById(R.id.layout_appbar);
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. For a 400 px header, any offset of -200 or lower counts as collapsed: the
        // user's name moves into the title bar and the header views are hidden. Above that point
        // the header content comes back and the title is cleared.
        appbar.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appbar1, verticalOffset) -> {
                    if (verticalOffset <= -headerView.getHeight() / 2) {
                        titleBar.setTitle(userNameView.getText());
                        userIcon.setVisibility(View.INVISIBLE);
                        userNameView.setVisibility(View.INVISIBLE);
                        vclipIdView.setVisibility(View.INVISIBLE);
                        editProfileView.setVisibility(View.INVISIBLE);
                        loginView.setVisibility(View.INVISIBLE);
                        dividerView.setVisibility(View.GONE);
                        adRootContent.setVisibility(View.INVISIBLE);
                    } else {
                        titleBar.setTitle("");
                        userIcon.setVisibility(View.VISIBLE);
                        userNameView.setVisibility(View.VISIBLE);
                        vclipIdView.setVisibility(View.VISIBLE);
                        editProfileView.setVisibility(View.VISIBLE);
                        if (adRootContent != null) {
                            adRootContent.setVisibility(View.VISIBLE);
                        }
                        // The login button shows only when there is no session or the session is
                        // not bound.
                        if (userInfo != null && userInfo.bound) {
                            loginView.setVisibility(View.GONE);
                        } else {
                            loginView.setVisibility(View.VISIBLE);
                        }
                        if (userInfo != null) {
                            LogUtil.builder("userinfo : ")
                                    .append(HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.getInt("key_login", 0))
                                    .append(userInfo.userId)
                                    .append(userInfo.provider)
                                    .toString();
                        }
                    }
                });
        headerView = root.findViewById(R.id.layout_header);
        userIcon = root.findViewById(R.id.user_icon);
        // The avatar and the edit button open the same profile editor; they pass different source
        // tags, "portrait" and "edit".
        userIcon.setOnClickListener(
                v -> {
                    AppUtils.logPersonalCenterClick(
                            "portrait", currentTab, sourceFrom);
                    EditProfileActivity.startUpdateUserInfoActivity(
                            getContext(), "portrait");
                });
        userNameView = root.findViewById(R.id.user_name);
        vclipIdView = root.findViewById(R.id.vclip_id);
        spandView = root.findViewById(R.id.spand_view);
        editIcon = root.findViewById(R.id.ic_edit);
        editProfileView = root.findViewById(R.id.edit_profile);
        editProfileView.setOnClickListener(
                v -> {
                    AppUtils.logPersonalCenterClick(
                            "edit", currentTab, sourceFrom);
                    EditProfileActivity.startUpdateUserInfoActivity(
                            getContext(), "edit");
                });
        loginView = root.findViewById(R.id.login_view);
        // Login click flow: with no context it does nothing; offline, it shows a toast; with no
        // session yet, it starts fetchSession and marks loginPending; otherwise it flags
        // loginClicked and starts the login.
        loginView.setOnClickListener(
                v -> {
                    AppUtils.logPersonalCenterClick("login", currentTab, sourceFrom);
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context);
                        return;
                    }
                    AccountManager accountMgr = AccountManager.AccountHolder.INSTANCE;
                    LoginSession session = accountMgr.sessionHolder.session;
                    if (session == null) {
                        accountMgr.fetchSession();
                        loginPending = true;
                        return;
                    }
                    loginClicked = true;
                    startLogin();
                });

        raldadorIcon = root.findViewById(R.id.raldador);
        // Raldador icon visibility is set here and refreshed again in each onVisibleToUser.
        if (RaldadorManager.getInstance().isRaldadorVisible()) {
            raldadorIcon.setVisibility(View.VISIBLE);
        } else {
            raldadorIcon.setVisibility(View.GONE);
        }
        dividerView = root.findViewById(R.id.divider);
        // The adapter uses the child FragmentManager so the pages live inside this fragment.
        // pageCallback renames the tab at pageNo whenever the adapter reports a new title, and
        // ignores indexes that have no tab.
        pagerAdapter = new PostPagerAdapter(getChildFragmentManager());
        pagerAdapter.parentPage = this;
        pagerAdapter.pageCallback = (pageNo, title) -> {
            TabLayout.Tab tab = tabLayout.getTabAt(pageNo);
            if (tab != null) {
                tab.setText(title);
            }
        };
        // Tabs are added in a fixed order, download at 0, post at 1 and like at 2, so
        // currentTabIndex 0 and currentTab "download" describe the same page.
        String downloadTitle = pagerAdapter.getLocalizedTitle(R.string.me_nav_downloads);
        TabInfo downloadTab = new TabInfo("download", downloadTitle);
        downloadTab.factory = new PostPagerAdapter.DefaultFragmentFactory();
        pagerAdapter.addTab(downloadTab);
        String postTitle = pagerAdapter.getLocalizedTitle(R.string.post_page_post);
        TabInfo postTab = new TabInfo("post", postTitle);
        postTab.factory = pagerAdapter.new PostFragmentFactory();
        pagerAdapter.addTab(postTab);
        String likeTitle = pagerAdapter.getLocalizedTitle(R.string.me_nav_like);
        TabInfo likeTab = new TabInfo("like", likeTitle);
        likeTab.factory = pagerAdapter.new LikeFragmentFactory();
        pagerAdapter.addTab(likeTab);

        tabLayout = root.findViewById(R.id.tab_layout);

        viewPager = root.findViewById(R.id.view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.main_view_pager_page_margin));
        // Keeps one page on each side alive; with three pages, all of them stay loaded while the
        // post page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // The two listeners sync both ways: pager swipes select tabs, and tab selections move the
        // pager. addTab creates one tab per adapter page.
        viewPager.addOnPageChangeListener(new TabPageSelectListener(this, tabLayout));
        tabLayout.addTab(pagerAdapter.getCount(), viewPager);
        tabLayout.addOnTabSelectedListener(new CustomTabLayout.ViewPagerTabSelectedListener(viewPager));

        // Each tab gets a custom view, and a click listener goes on that view's parent. A tap on
        // the tab that is already current asks the current page to reset; a tap on any other
        // position returns early. A null custom view stops the loop, so the remaining tabs are
        // left as they are.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            tab.setCustomView(R.layout.layout_me_tab_custom_view);
            View customView = tab.getCustomView();
            if (customView == null) {
                break;
            }

            View parent = (View) customView.getParent();
            if (parent != null) {
                final int position = i;
                parent.setOnClickListener(view -> {
                    if (viewPager != null) {
                        if (pagerAdapter != null) {
                            int currentPosition = viewPager.getCurrentItem();
                            LogUtil.log("click Tab--currentPosition=", currentPosition, "|position=",
                                    position);

                            if (position != currentPosition) {
                                return;
                            }

                            PageFragment fragment = getPageFragment();
                            if (fragment != null) {
                                fragment.onPageReset(position);
                            }
                        }
                    }
                });
            }
        }

        AppUtils.setupTabMargins(tabLayout);

        // On every tab layout change the tab of the current pager item is selected again, keeping
        // the tab selection in line with the visible page.
        tabLayout.addOnLayoutChangeListener(
                (v, left, top, r, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (viewPager != null && tabLayout != null) {
                        TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
        adRootView = root.findViewById(R.id.ll_ad_root);
        adRootContent = root.findViewById(R.id.fl_ad_root_content);
        adSkeletonContent = root.findViewById(R.id.fl_ad_root_content_skeleton);

        bindUserInfo();

        loadHeaderBackground();
        // Listen for login status changes
        AccountManager.AccountHolder.INSTANCE.addListener(loginListener);
        AccountManager.AccountHolder.INSTANCE.addListener(statusListener);
        AccountManager.AccountHolder.INSTANCE.addAccountListener(loginStatusListener);
        // Registered with the fragment's context; onDestroy unregisters it with getContext() as
        // well.
        AppUtils.registerLocalReceiver(getContext(), loginShowKey, loginReceiver);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.AccountHolder.INSTANCE.loginListeners.remove(loginListener);
        AccountManager.AccountHolder.INSTANCE.loginListeners.remove(statusListener);
        AccountManager.AccountHolder.INSTANCE.accountListeners.remove(loginStatusListener);
        AppUtils.unregisterLocalReceiver(getContext(), loginReceiver);
        if (adManager != null) {
            adManager.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        PageFragment fragment = getPageFragment();
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Reads the latest status straight from the shared AccountManager and does not use any
     * argument.
     */
    public void onLoginStatusChanged() {
        LoginStatus loginStatus = AccountManager.AccountHolder.INSTANCE.loginStatus;
        LogUtil.builder("onLoginStatusChanged. statusCode: ").append(loginStatus.statusCode).toString();
        // All four statuses reload the header background. Any other code changes nothing.
        switch (loginStatus.statusCode) {
            case LoginStatus.SIGNED_IN:
            case LoginStatus.SIGNING_OUT:
                loadHeaderBackground();
                break;
            case LoginStatus.SIGNING_IN:
                loadHeaderBackground();
                break;
            case LoginStatus.SIGNED_OUT:
                loadHeaderBackground();
                break;
            default:
                break;
        }
        if (loginStatus.statusCode == LoginStatus.SIGNED_IN
                || loginStatus.statusCode == LoginStatus.SIGNING_OUT) {
            // Assumes a session exists when signed in or signing out, since getDisplayName is
            // called on it without a null check.
            userNameView.setText(
                    AccountManager.AccountHolder.INSTANCE.sessionHolder.session.getDisplayName());
        }
    }

    @Override
    public PageFragment getPageFragment() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment instanceof PageFragment) {
                return (PageFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Stores the source, then tells the page at currentTabIndex that it is selected and every
     * other page that it was removed, passing the new source to each. getItem is used for the
     * current index and getFragmentAt for the others; a null or non-listener fragment is skipped.
     */
    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;

        if (pagerAdapter == null) {
            return;
        }

        Fragment fragment = pagerAdapter.getItem(currentTabIndex);
        if (fragment == null) {
            return;
        }

        if (fragment instanceof PostPagerAdapter.OnPageActionListener) {
            ((PostPagerAdapter.OnPageActionListener) fragment).onPageSelected(this.sourceFrom);
        }

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment other = pagerAdapter.getFragmentAt(i);
            if (i != currentTabIndex && other instanceof PostPagerAdapter.OnPageActionListener) {
                ((PostPagerAdapter.OnPageActionListener) other).onPageRemoved(this.sourceFrom);
            }
        }
    }

    @Override
    public void onVisibleToUser(boolean isFirstVisible) {
        super.onVisibleToUser(isFirstVisible);

        bindUserInfo();
        if (RaldadorManager.getInstance().isRaldadorVisible()) {
            raldadorIcon.setVisibility(View.VISIBLE);
        } else {
            raldadorIcon.setVisibility(View.GONE);
        }
        if (!HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.getBoolean(
                        "key_edit_profile_tip_popwindow_showed",
                        false)
                && RaldadorManager.getInstance().isRaldadorVisible()) {
            // Posted so the popup is anchored only after editIcon has been laid out. It is shown
            // once per install and only while raldador is visible. The shown flag is written after
            // the popup opens.
            editIcon.post(
                    () -> { // 延时让pop在控件渲染完成后再去弹出
                        if (getContext() == null) {
                            return;
                        }
                        String s =
                                getContext()
                                        .getResources()
                                        .getString(R.string.edit_profile_videos_tip);
                        // The tip's minute value comes from a raldador config item; if the item is
                        // missing, 0 is used.
                        ConfigItem item = RaldadorManager.getInstance().getConfigItem("23");
                        long minutes = item == null ? 0 : item.minutes;

                        // The tip text is formatted with the minutes, then colored gold from
                        // character index 13 to the end.
                        SpannableString highlight_mins = new SpannableString(String.format(s, minutes));
                        int color = Color.parseColor("#EDC146");
                        highlight_mins.setSpan(
                                new ForegroundColorSpan(color),
                                13,
                                highlight_mins.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        TipPopup.Builder builder = new TipPopup.Builder(highlight_mins);
                        builder.dismissOnTouch = false;
                        Context context = getContext();
                        TipPopup popup = new TipPopup(context, builder, 0);

                        // The popup is shifted 120 dp left of the edit icon, with no vertical
                        // offset.
                        int offsetX = -AppUtils.dpToPx(120.0F);
                        int offsetY = -AppUtils.dpToPx(0.0F);
                        popup.prepare();
                        popup.showAt(editIcon, offsetX, offsetY, 1);
                        SharedPreferences.Editor editor =
                                HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit();
                        editor.putBoolean("key_edit_profile_tip_popwindow_showed", true);
                        editor.apply();
                        ReportUtils.sendReport(
                                ReportUtils.newReport(
                                        "vclip_personal_center", "profile_guidance_show"));

                        // The popup closes itself after 5 s; any exception thrown by dismiss is
                        // swallowed.
                        editIcon.postDelayed(
                                () -> {
                                    try {
                                        popup.dismiss();
                                    } catch (Exception e) {
                                    }
                                },
                                5_000);
                    });
        }
        // Starts the duration measured in onInvisibleToUser.
        visibleStartTime = SystemClock.elapsedRealtime();
        // Throttles ad checks. If the last check was at 4500 ms, becoming visible at 5000 ms (500
        // ms later) skips the check, while 6000 ms (1500 ms later) runs it. With lastAdCheckTime
        // at 0, the first check runs once the clock passes 1000 ms.
        if (SystemClock.elapsedRealtime() - lastAdCheckTime > 1000) {
            lastAdCheckTime = SystemClock.elapsedRealtime();
            boolean adOk = false;
            AdConfigEntry entry = AdPosCacheMgr.getInstance().pollAdConfig(AdPosId.ME_PAGE_MINE);
            // An entry is usable only if it exists, carries a resource with a non-empty ad name
            // and is marked ready.
            if (entry != null
                    && entry.advertResource != null
                    && !TextUtils.isEmpty(entry.advertResource.getAdName())
                    && entry.ready) {
                adOk = true;
            }
            // The entry's ready flag is cleared so the same cached ad is not shown on the next
            // visit. advertResource is set before showAdView because showAdView reads it. When no
            // ad is ready, config is requested using the first three characters of the position
            // ID.
            if (adOk) {
                advertResource = entry.advertResource;
                entry.ready = false;
                markAdsRead();
                showAdView();
            } else {
                AdPosCacheMgr.getInstance()
                        .requestAdConfig(AdPosId.ME_PAGE_MINE.posId.substring(0, 3), new AdConfigCallback(this));
            }
        }
    }


    @Override
    public void onInvisibleToUser(boolean isFirstInvisible) {
        super.onInvisibleToUser(isFirstInvisible);
        // Reports only while a visible period is being timed. For example, visible at 10000 ms and
        // invisible at 25000 ms reports 15000 ms. Resetting the value to 0 stops a second
        // invisible callback from reporting the same period again.
        if (visibleStartTime > 0) {
            BroadcastReporter.reportBottomTabDuration(
                    "me", SystemClock.elapsedRealtime() - visibleStartTime);
            visibleStartTime = 0;
        }
    }

    /**
     * Does nothing when detached. Otherwise it saves browse status 0, dispatches the current login
     * token to the push dispatcher, then restarts MainActivity with the from_language extra.
     */
    public final void openLanguageSwitch() {
        Activity activity = getActivity();
        if (activity != null) {
            HomePrefs.SingletonHolder.INSTANCE.saveBrowseStatus(0);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("extra_key_from", "from_language");
            PushNotificationManager.InstanceHolder.instance.dispatcher.dispatch(
                    AccountManager.AccountHolder.INSTANCE.getLoginToken());
            activity.startActivity(intent);
        }
    }

    /**
     * Caches the current session in userInfo and fills the header from it. With no session, the
     * views keep whatever they showed before. A gender other than 1 or 0 leaves the name's
     * drawable unchanged. setCompoundDrawables needs explicit bounds, so each drawable is sized to
     * its minimum width and height first.
     */
    public final void bindUserInfo() {
        userInfo = AccountManager.AccountHolder.INSTANCE.sessionHolder.session;
        if (userInfo != null) {
            userNameView.setText(userInfo.getDisplayName());
            int gender = userInfo.gender;
            // 性别（1：男 0：女）
            if (gender == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.male);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userNameView.setCompoundDrawables(null, null, drawable, null);
            } else if (gender == 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.female);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userNameView.setCompoundDrawables(null, null, drawable, null);
            }
            String uid = userInfo.vclipId;
            vclipIdView.setText(getString(R.string.vclip_id, uid));
            ImageLoader.load(userInfo.avatarUrl, userIcon);
            ImageLoader.load(new PosterUrlProvider(this), headerView);
            LogUtil.builder("userinfo : ")
                    .append(userInfo.bound)
                    .append(userInfo.userId)
                    .append(userInfo.provider)
                    .toString();
            // A bound session hides both the login button and the spacer view; an unbound one
            // shows them.
            if (userInfo.bound) {
                loginView.setVisibility(View.GONE);
                spandView.setVisibility(View.GONE);
            } else {
                loginView.setVisibility(View.VISIBLE);
                spandView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the background poster into the header, using the default player color as a fallback,
     * and hands the result to BlurBackgroundListener. It runs on creation and on every handled
     * login-status change.
     */
    public final void loadHeaderBackground() {
        ImageLoader.load(
                new BackgroundPosterProvider(this),
                headerView,
                R.color.vod_music_player_bg_default_color,
                new BlurBackgroundListener(this));
    }

    /**
     * Two layers: the bitmap cover on the bottom and a cover color over it, since a LayerDrawable
     * draws later entries on top.
     */
    public final Drawable buildLayerDrawable(Bitmap bitmap) {
        Drawable[] drawables = {
                new CoverDrawable(getResources(), bitmap),
                new ColorDrawable(getResources().getColor(R.color.vod_music_player_bg_cover))
        };
        return new LayerDrawable(drawables);
    }

    /**
     * The fragment must be attached to an Activity, because getContext() is cast to one. When a
     * phone is bound, the country code is passed with a "+" prefix (a code of 1 becomes "+1")
     * together with false; otherwise login is called with true and no code.
     */
    public final void startLogin() {
        if (RaldadorManager.getInstance().isPhoneBound()) {
            String cc = "+" + RaldadorManager.getInstance().getCountryCode();
            AccountManager.AccountHolder.INSTANCE.login(
                    (Activity) getContext(), "personal_center_login", null, false, cc);
        } else {
            AccountManager.AccountHolder.INSTANCE.login(
                    (Activity) getContext(), "personal_center_login", null, true);
        }
    }

    /**
     * Acts only for a Google session with a bound phone. It queries the balance, and on a
     * successful result waits 1 s on the main handler, then shows the login tip with the
     * "+"-prefixed country code and tracks the login reward. A null or failed result does nothing.
     * The application context is used, so the tip does not depend on this fragment still being
     * attached.
     */
    public final void checkGoogleLogin() {
        LoginSession session = AccountManager.AccountHolder.INSTANCE.sessionHolder.session;
        if (session != null
                && TextUtils.equals(
                        "google", session.provider)
                && RaldadorManager.getInstance().isPhoneBound()) {
            RaldadorManager.getInstance()
                    .queryBalance(
                            result -> {
                                Context context = StatusApplication.appContext;
                                if (result != null) {
                                    if (result.success) {
                                        String countryCode = "+" + result.countryCode;
                                        TaskExecutor.mainHandler
                                                .postDelayed(
                                                        () -> {
                                                            String tipText =
                                                                    context.getResources()
                                                                            .getString(
                                                                                    R.string
                                                                                            .login_by_google);
                                                            CoinShareHelper.showTip(
                                                                    context, tipText, countryCode);
                                                            CoinRewardTracker.trackLoginReward();
                                                        },
                                                        1_000);
                                    }
                                }
                            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Clears the sticky flag on every ad group of the current resource; a null resource or an
     * empty group list leaves everything unchanged.
     */
    public final void markAdsRead() {
        if (advertResource != null) {
            List<OldAdvertResource.AdvertGroup> adGroups = advertResource.getAdGroups();
            if (adGroups != null && adGroups.size() > 0) {
                for (OldAdvertResource.AdvertGroup group : adGroups) {
                    group.setSticky(false);
                }
            }
        }
    }

    /**
     * Looks up the content container again if the field is null, and returns when the fragment has
     * no view. It then clears the container and hides both ad views.
     */
    public final void hideAdRoot() {
        if (adRootContent == null) {
            if (getView() == null) {
                return;
            }
            adRootContent = getView().findViewById(R.id.fl_ad_root_content);
        }
        adRootContent.removeAllViews();
        adRootContent.setVisibility(View.GONE);
        adRootView.setVisibility(View.GONE);
    }

    /**
     * Requires advertResource to be set. It shows the ad views, creates the show task only once,
     * and releases the previous skeleton holder before inflating a fresh one into
     * adSkeletonContent. The resource's video URL is set to "me-page" before the show task
     * receives the ad name, root view, resource, holder and skeleton container.
     */
    public final void showAdView() {
        if (adRootContent != null) {
            adRootContent.setVisibility(View.VISIBLE);
        }
        if (adRootView != null) {
            adRootView.setVisibility(View.VISIBLE);
        }
        if (adManager == null) {
            adManager = NativeAdShowTask.create(AdPosId.ME_PAGE_MINE);
        }
        if (adHolder != null) {
            ((AdLayoutWrapperImpl) adHolder).release();
        }
        adHolder =
                AdLayoutInflater.inflate(
                        adSkeletonContent, R.layout.native_ad_me_page_for_sketelon);

        advertResource.setVideoUrl("me-page");
        adManager.show(advertResource.getAdName(), adRootView, advertResource, adHolder, adSkeletonContent);
    }
}
