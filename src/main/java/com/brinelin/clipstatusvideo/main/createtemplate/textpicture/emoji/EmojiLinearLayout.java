/*
 * Builds the emoji panel: a ViewPager of category pages above a row of category icons, plus a
 * delete button. initView inflates the layout, wires the pager and then asks EmojiCatalogLoader
 * for categories. When they arrive, the callback moves to the UI thread, hands them to the pager
 * adapter and rebuilds one weighted icon per category. Tapping an icon highlights it and jumps the
 * pager to the matching page. The delete button calls mItemClickListener directly, and
 * setItemClickListener also hands that listener to the pager adapter.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import lib.app.main.screens.template.textpicture.emoji.EmojiCatalogLoader;
import lib.app.main.screens.template.textpicture.emoji.EmojiPageChangeListener;
import lib.app.main.screens.template.textpicture.emoji.EmojiPagerAdapter;
import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;
import lib.app.main.screens.template.textpicture.emoji.model.CategoryData;
import analytics.AppUtils;
import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;

public class EmojiLinearLayout extends LinearLayout {

    public LinearLayout mCatalogLayout;
    public ViewPager mViewPager;
    public EmojiPagerAdapter mEmojiPagerAdapter;
    public EmojiCatalogLoader mCatalogLoader;
    /**
     * Local copy of the loaded categories; icon tags and pager positions are indices into it.
     */
    public ArrayList<CategoryData> mCatalogItems = new ArrayList<>();
    public OnEmojiClickListener mItemClickListener;
    /**
     * True when the recent page was on screen during the last notifyRecentEmojiDataSetChanged
     * call; the static accessors expose it outside this class.
     */
    public boolean mRecentPageActive = false;

    public interface OnEmojiClickListener {
        void onDeleteClick();

        void onEmojiClick(String content);
    }

    public EmojiLinearLayout(Context context) {
        super(context);
        initView();
    }

    public EmojiLinearLayout(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiLinearLayout(Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static void applyBottomSelection(EmojiLinearLayout layout, int position) {
        layout.setBottomSelectedByPosition(position);
    }

    public static EmojiPagerAdapter getPagerAdapter(EmojiLinearLayout layout) {
        return layout.mEmojiPagerAdapter;
    }

    public static boolean isRecentPageActive(EmojiLinearLayout layout) {
        return layout.mRecentPageActive;
    }

    public static boolean setRecentPageActive(EmojiLinearLayout layout, boolean recentPageActive) {
        layout.mRecentPageActive = recentPageActive;
        return recentPageActive;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_image_emoji_view, this);
        setOrientation(LinearLayout.VERTICAL);

        mCatalogLayout = findViewById(R.id.catalog_lin);
        findViewById(R.id.delete_img).setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onDeleteClick();
            }
        });

        mEmojiPagerAdapter = new EmojiPagerAdapter();
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_view_pager_page_margin));
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mEmojiPagerAdapter);
        mViewPager.addOnPageChangeListener(new EmojiPageChangeListener(this));

        mCatalogLoader = new EmojiCatalogLoader();
        // The callback's work is posted through TaskExecutor.runOnUiThread because it touches
        // views.
        mCatalogLoader.loadCategories(getResources(), categoryDataList -> {
            TaskExecutor.runOnUiThread(() -> {
                // A null or empty result leaves the current pages and icons untouched.
                if (mEmojiPagerAdapter != null && !AppUtils.isEmpty(categoryDataList)) {
                    mCatalogItems.clear();
                    mCatalogItems.addAll(categoryDataList);
                    EmojiPagerAdapter pagerAdapter = mEmojiPagerAdapter;
                    Context context = getContext();
                    pagerAdapter.categoryList = categoryDataList;
                    pagerAdapter.context = context;
                    pagerAdapter.notifyDataSetChanged();
                    if (!AppUtils.isEmpty(mCatalogItems)) {
                        mCatalogLayout.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1.0f;

                        // One listener serves every icon; the Integer tag set below tells it which
                        // index was tapped.
                        View.OnClickListener tabClick = v -> {
                            if (v.getTag() instanceof Integer) {
                                setBottomCatalogSelected((int) v.getTag());
                            }
                        };

                        int count = 0;
                        for (CategoryData categoryData : mCatalogItems) {
                            ImageView catalogItemImg = new ImageView(getContext());
                            // The offset field is used as the icon's drawable resource id.
                            catalogItemImg.setImageResource(categoryData.offset);
                            mCatalogLayout.addView(catalogItemImg, layoutParams);
                            catalogItemImg.setTag(count);
                            catalogItemImg.setOnClickListener(tabClick);
                            count++;
                        }

                        // Starts on index 0 unless the first category has no items. In that case
                        // index 1 is used, so the second icon is highlighted.
                        int initIndex = 0;
                        if (mCatalogItems.size() > 0
                                && AppUtils.isEmpty(mCatalogItems.get(0).items)) {
                            initIndex = 1;
                        }
                        setBottomCatalogSelected(initIndex);
                    }
                }
            });
        });
    }

    /**
     * The pager adapter is created in initView, so once the constructor has run, the listener
     * reaches it as well.
     */
    public void setItemClickListener(OnEmojiClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        EmojiPagerAdapter pagerAdapter = mEmojiPagerAdapter;
        if (pagerAdapter != null) {
            pagerAdapter.itemClickListener = itemClickListener;
        }
    }

    /**
     * Toggles the panel and returns the new state: false when it was visible and is now gone, true
     * when it is being shown.
     */
    public boolean changeVisibleState() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            return false;
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                AppUtils.hideSoftKeyboard((Activity) context);
            }
            // The panel appears 100 ms after the keyboard-hide request, yet true is returned at
            // once, so getVisibility() still reports GONE during that gap.
            postDelayed(() -> setVisibility(View.VISIBLE), 100);
            return true;
        }
    }

    /**
     * Refreshes the recent page only while another page is current; if page 0 is current, only the
     * flag is set and the data is left as is.
     */
    public void notifyRecentEmojiDataSetChanged() {
        if (mViewPager.getCurrentItem() != 0) { // 当前Emoji界面并未选择最近Emoji界面
            mRecentPageActive = false;
            EmojiContentRecyclerView recyclerView = mEmojiPagerAdapter.currentRecyclerView;
            // Only the adapter's current recycler view is touched, and only when its mCategoryId
            // is 0, the id this code fills from RecentEmojiManager.
            if (recyclerView != null && recyclerView.mCategoryId == 0) {
                recyclerView.setData(RecentEmojiManager.getInstance().getRecentEmojis());
            }
        } else {
            mRecentPageActive = true;
        }
    }

    private void setBottomCatalogSelected(int position) {
        setBottomSelectedByPosition(position);
        // A position beyond the loaded categories only changes the highlight and does not move the
        // pager. Passing false switches pages without a scroll animation.
        if (position < mCatalogItems.size()) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    private void setBottomSelectedByPosition(int position) {
        int childCount = mCatalogLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // A position outside 0..childCount-1 leaves every icon unselected and transparent; for
            // example, position 2 of five icons grays the third and clears the rest.
            mCatalogLayout.getChildAt(i).setSelected(i == position);
            if (position == i) {
                mCatalogLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.template_emoji_gray_color));
            } else {
                mCatalogLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
