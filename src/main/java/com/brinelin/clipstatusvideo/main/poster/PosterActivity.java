/*
 * Shows an author's profile page for a post passed in the launch intent, with a collapsing header,
 * a tabbed pager of the author's content and a native ad slot. onCreate reads the post resource
 * and source tag, reports a page-show event and binds author info into the header. It then builds
 * the pager adapter, the view pager and the tab strip in that order, because each step needs the
 * one before. onResume drives the ad: at most once per second it either shows a ready cached ad
 * configuration or requests a new one. Static accessors expose the views, fields and ad actions to
 * code that holds the activity, such as the listener objects built with it.
 */
package com.brinelin.clipstatusvideo.main.poster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ad.bean.AdConfigEntry;
import app.adsdk.config.AdPosId;
import app.sdk.ads.core.layout.AdLayoutInflater;
import app.report.util.ReportUtils;
import app.analytics.AnalyticsEvent;
import app.ad.cache.AdPosCacheMgr;
import app.clip.core.ad.task.NativeAdShowTask;
import app.clip.core.home.poster.AdAppCallback;
import app.clip.core.home.poster.AdFailureCallback;
import app.clip.core.home.poster.AdSuccessCallback;
import app.clip.core.home.poster.AppBarOffsetListener;
import app.clip.core.home.poster.AuthorLoadListener;
import app.clip.core.home.poster.BackClickListener;
import app.clip.core.home.poster.PagePageChangeListener;
import app.clip.core.home.poster.PosterPagerAdapter;
import app.clip.core.home.poster.TabLayoutChangeListener;
import app.clip.core.ui.image.CoverBitmapDrawable;
import app.image.ImageLoader;
import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.gcssloop.widget.RCImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.xl.basic.xlui.widget.NavigationTitleBar;
import com.xl.thunder.commonui.widget.CustomTabLayout;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.List;

public class PosterActivity extends AppCompatActivity {
    public static final String TAG = PosterActivity.class.getSimpleName();

    public RCImageView userIcon;
    public TextView userNameView;
    public TextView vclipIdView;
    public CollapsingToolbarLayout collapsingToolbar;
    public View headerView;

    public ImageView backButton;
    public NavigationTitleBar titleBar;
    public CustomTabLayout tabLayout;
    public ViewPager viewPager;
    public PosterPagerAdapter pagerAdapter;
    public PostResource postResource;
    public String postFrom;

    public FrameLayout adRootContent;
    public View adRootView;
    public NativeAdShowTask adLoader;
    public FrameLayout adSkeletonContent;

    /**
     * Ad configuration used by showNativeAd; null until onResume takes a cached one or
     * setAdvertResource stores one.
     */
    public OldAdvertResource advertResource = null;
    /**
     * Elapsed-realtime of the last resume that ran the ad logic; starting at 0 lets the first
     * resume pass the one-second check.
     */
    public long lastResumeTime = 0;

    public static View getHeaderView(PosterActivity activity) {
        return activity.headerView;
    }

    public static PostResource getPostResource(PosterActivity activity) {
        return activity.postResource;
    }

    /**
     * Empties and hides the ad container and hides the ad root. The container is looked up again
     * if its field is still null, but adRootView is used as it is, so this expects onCreate to
     * have run.
     */
    public static void hideNativeAd(PosterActivity activity) {
        if (activity.adRootContent == null) {
            activity.adRootContent = activity.findViewById(R.id.fl_ad_root_content);
        }
        activity.adRootContent.removeAllViews();
        activity.adRootContent.setVisibility(View.GONE);
        activity.adRootView.setVisibility(View.GONE);
    }

    public static void callClearAdFlags(PosterActivity activity) {
        activity.clearAdFlags();
    }

    public static void callShowNativeAd(PosterActivity activity) {
        activity.showNativeAd();
    }

    public static CollapsingToolbarLayout getCollapsingToolbar(PosterActivity activity) {
        return activity.collapsingToolbar;
    }

    public static NavigationTitleBar getTitleBar(PosterActivity activity) {
        return activity.titleBar;
    }

    public static RCImageView getUserIcon(PosterActivity activity) {
        return activity.userIcon;
    }

    public static TextView getUserNameView(PosterActivity activity) {
        return activity.userNameView;
    }

    public static TextView getVclipIdView(PosterActivity activity) {
        return activity.vclipIdView;
    }

    public static CustomTabLayout getTabLayout(PosterActivity activity) {
        return activity.tabLayout;
    }

    public static PosterPagerAdapter getPagerAdapter(PosterActivity activity) {
        return activity.pagerAdapter;
    }

    public static ViewPager getViewPager(PosterActivity activity) {
        return activity.viewPager;
    }

    /**
     * Builds the launch intent with the post and source tag. Android needs FLAG_ACTIVITY_NEW_TASK
     * to start an activity from a context that is not an Activity, so the flag is added only in
     * that case.
     */
    public static void startPosterActivity(Context context, PostResource postResource,
                                           String postFrom) {
        Intent intent = new Intent(context, PosterActivity.class);
        intent.putExtra("post_resource", postResource);
        intent.putExtra("post_from", postFrom);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);

        Intent intent = getIntent();
        if (intent != null){
            // These extras keys must match the ones written in startPosterActivity.
            postResource = intent.getParcelableExtra("post_resource");
            postFrom = intent.getStringExtra("post_from");
            String from = postFrom;
            String authorId = postResource.getAuthorId();
            AnalyticsEvent event = ReportUtils.newReport("vclip_publisher_page", "publisher_page_show");
            event.put("from", from);
            event.put("author_id", authorId);
            ReportUtils.sendReport(event);
        }

        backButton = findViewById(R.id.nav_back);
        backButton.setOnClickListener(new BackClickListener(this));
        collapsingToolbar = findViewById(R.id.layout_collapsing);

        titleBar = findViewById(R.id.nav_title_bar);
        titleBar.setTitleColor(Color.parseColor("#FFFFFF"));

        headerView = findViewById(R.id.layout_header);

        AppBarLayout appbarLayout = findViewById(R.id.layout_appbar);
        appbarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        userIcon = findViewById(R.id.user_icon);
        userNameView = findViewById(R.id.user_name);
        vclipIdView = findViewById(R.id.vclip_id);

        tabLayout = findViewById(R.id.tab_layout);
        // The adapter is created before the author block so the author uid can be assigned to it
        // before refresh runs below.
        pagerAdapter = new PosterPagerAdapter(getSupportFragmentManager(), this.postFrom);
        if (postResource != null ){
            if (postResource.getAuthorInfo() != null){
                ImageLoader.loadImage(postResource.getAuthorInfo().getAvatarUrl(), userIcon);
                userNameView.setText(postResource.getAuthorInfo().getNickname());
                // Gender 1 puts the male icon after the name and 0 the female one; any other value
                // shows no icon. setBounds is needed because setCompoundDrawables draws using the
                // drawable's existing bounds.
                if (postResource.getAuthorInfo().getGender() == 1){
                    Drawable drawable = getResources().getDrawable(R.drawable.male);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    userNameView.setCompoundDrawables(null, null, drawable, null);
                }else if(postResource.getAuthorInfo().getGender() == 0){
                    Drawable drawable = getResources().getDrawable(R.drawable.female);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    userNameView.setCompoundDrawables(null, null, drawable, null);
                }
                vclipIdView.setText(getString(R.string.vclip_id, postResource.getAuthorInfo().getUid()));
                pagerAdapter.userId = postResource.getAuthorInfo().getUid();

                ImageLoader.loadPostCover(postResource, headerView);
            }
        }
        // The author listener and uid are set before refresh so they are already in place when it
        // runs.
        pagerAdapter.authorLoadListener = new AuthorLoadListener(this);
        pagerAdapter.refresh();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_view_pager_page_margin));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagePageChangeListener(this, tabLayout));
        // Tabs are created from the adapter's page count after the adapter is attached, so the
        // strip and the pager have the same number of pages. The loop below then gives each
        // existing tab the custom layout.
        tabLayout.addTab(pagerAdapter.getCount(), viewPager);
        tabLayout.addOnTabSelectedListener(new CustomTabLayout.ViewPagerTabSelectedListener(viewPager));

        TabLayout tablayout = tabLayout;
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_me_tab_custom_view);
            }
        }
        AppUtils.setupTabMargins(tabLayout);

        tabLayout.addOnLayoutChangeListener(new TabLayoutChangeListener(this));

        // These ad views are looked up here because onResume and showNativeAd use them.
        adRootContent = findViewById(R.id.fl_ad_root_content);
        adRootView = findViewById(R.id.ll_ad_root);
        adSkeletonContent = findViewById(R.id.fl_ad_root_content_skeleton);

        ImageLoader.loadBackground(new AdSuccessCallback(this), headerView, R.color.vod_music_player_bg_default_color, new AdFailureCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad task exists only after showNativeAd has run, hence the null check.
        if (adLoader != null) {
           adLoader.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throttles the ad logic to once per second. For example, a resume at 5,000 ms after a run
        // at 4,500 ms gives a gap of 500, which is not above 1,000, so nothing happens.
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastResumeTime > 1000) {
            lastResumeTime = SystemClock.elapsedRealtime();
            adSkeletonContent.setVisibility(View.VISIBLE);
            AdPosCacheMgr instance = AdPosCacheMgr.getInstance();
            AdConfigEntry cachedAdConfig = instance.pollAdConfig(AdPosId.ME_PAGE_VISITOR);
            OldAdvertResource entry = cachedAdConfig != null ? cachedAdConfig.advertResource : null;
            // A cached entry counts only when it exists, has a non-empty ad name and is flagged
            // ready; otherwise a fresh config is requested.
            final boolean hasCache = entry != null && !TextUtils.isEmpty(entry.getAdName()) && cachedAdConfig.ready;
            if (hasCache) {
                advertResource = cachedAdConfig.advertResource;
                // Clearing the ready flag makes the same cached entry fail this test on a later
                // check. Sticky is then unset on its groups before the ad is shown.
                cachedAdConfig.ready = false;
                clearAdFlags();
                showNativeAd();
            } else {
                // Requests a config using the first three characters of the position id, with a
                // callback bound to this activity.
                AdPosCacheMgr.getInstance().requestAdConfig(
                    AdPosId.ME_PAGE_VISITOR.posId.substring(0, 3), new AdAppCallback(this));
            }
        }
    }

    /**
     * Stores the resource and returns it, so a caller can assign and use it in one expression.
     */
    public static OldAdvertResource setAdvertResource(PosterActivity activity, OldAdvertResource resource) {
        activity.advertResource = resource;
        return resource;
    }

    /**
     * advertResource must be set before this runs, since its ad name is read. The show task is
     * created once and reused on later resumes, and onDestroy releases it. The skeleton layout is
     * inflated into its own container and passed in along with that container.
     */
    public final void showNativeAd() {
        if (adRootContent != null) adRootContent.setVisibility(View.VISIBLE);
        if (adRootView != null) adRootView.setVisibility(View.VISIBLE);
        if (adLoader == null)
            adLoader = NativeAdShowTask.create(AdPosId.ME_PAGE_VISITOR);
        adLoader.show(advertResource.getAdName(), adRootView, advertResource, AdLayoutInflater.inflate(adSkeletonContent,
                                                 R.layout.native_ad_me_page_for_sketelon), adSkeletonContent);
    }

    public static Drawable callBuildCoverDrawable(PosterActivity activity, Bitmap bitmap) {
        return activity.buildCoverDrawable(bitmap);
    }

    /**
     * Sets sticky to false on every ad group of the current resource. It does nothing when there
     * is no resource or when the group list is null or empty.
     */
    public final void clearAdFlags() {
        if (advertResource == null) return;
        List<OldAdvertResource.AdvertGroup> adGroups = advertResource.getAdGroups();
        if (adGroups == null || adGroups.size() <= 0) return;
        for (OldAdvertResource.AdvertGroup adGroup : adGroups) {
            adGroup.setSticky(false);
        }
    }

    /**
     * LayerDrawable draws its layers in array order, so the vod_music_player_bg_cover colour is
     * painted over the bitmap cover. How much of the cover shows through depends on that colour's
     * alpha.
     */
    public final Drawable buildCoverDrawable(Bitmap originBitmap) {
        Drawable[] layerDrawables = new Drawable[2];

        CoverBitmapDrawable coverDrawable = new CoverBitmapDrawable(getResources(), originBitmap);
        layerDrawables[0] = coverDrawable;

        ColorDrawable pdrawable = new ColorDrawable(getResources().getColor(R.color.vod_music_player_bg_cover));
        layerDrawables[1] = pdrawable;

        return new LayerDrawable(layerDrawables);
    }
}
