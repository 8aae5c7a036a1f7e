/*
 * Shows text-picture background categories as a row of tabs plus a horizontal list of items.
 * setCategoryData rebuilds the tabs only when the titles differ from the last set, and records
 * each Tab's CategoryData so a selected tab can be traced back to its category. Picks from the
 * list reach OnCategoryClickListener together with whether it is the first pick. Any pick past
 * index 0 marks the background as edited until resetBackgroundHasEdited is called. startLoading
 * and endLoading flip the adapter's loading state, and endLoading also takes loadingIndex as the
 * selection.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.createtemplate.textpicture.CategoryData;
import template.ui.CategoryAdapter;
import template.ui.TabSelectListener;
import lib.app.main.widget.TabLayoutHelper;
import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.google.android.material.tabs.TabLayout;
import com.xl.thunder.commonui.widget.CustomTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TextPictureCategoryLinearLayout extends LinearLayout {

    public RecyclerView mBottomRecyclerView;
    public CategoryAdapter mCategoryAdapter;
    public ArrayList<CategoryData> mCategories;
    /**
     * Keys are the Tab objects created in setCategoryData; the map is cleared and refilled
     * whenever the tabs are rebuilt.
     */
    public HashMap<TabLayout.Tab, CategoryData> mTabCategoryMap = new HashMap<>();
    public CustomTabLayout mTabLayout;
    public OnCategoryClickListener mCategoryClickListener;
    /**
     * Set by any pick at an index other than 0, and cleared only by resetBackgroundHasEdited.
     */
    public boolean mBackgroundEdited = false;
    /**
     * Passed as true with the first pick only, then cleared; setFirstSelection can set it again.
     */
    public boolean mFirstSelection = true;

    public TextPictureCategoryLinearLayout(Context context) {
        super(context);
        initView();
    }

    public TextPictureCategoryLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextPictureCategoryLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static boolean setFirstSelection(TextPictureCategoryLinearLayout layout, boolean firstSelection) {
        layout.mFirstSelection = firstSelection;
        return firstSelection;
    }

    public static CategoryAdapter getCategoryAdapter(TextPictureCategoryLinearLayout layout) {
        return layout.mCategoryAdapter;
    }

    public static HashMap getTabCategoryMap(TextPictureCategoryLinearLayout layout) {
        return layout.mTabCategoryMap;
    }

    public final void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_image_category_view, this);
        setOrientation(VERTICAL);


        //init bottom recyclerview
        mBottomRecyclerView = findViewById(R.id.bottom_recycler_view);
        // Picks with a null item or no listener are dropped and leave both flags unchanged.
        mCategoryAdapter = new CategoryAdapter((index, item) -> {
            if (item != null && mCategoryClickListener != null) {
                mCategoryClickListener.onCategorySelected(item, index, mFirstSelection);
                mFirstSelection = false;
                if (index != 0) {
                    mBackgroundEdited = true;
                }
            }
        });
        // Declares stable ids, so item views are matched by the adapter's ids across the
        // notifyDataSetChanged calls in startLoading and endLoading.
        mCategoryAdapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBottomRecyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomRecyclerView.setLayoutManager(linearLayoutManager);
        mBottomRecyclerView.setAdapter(mCategoryAdapter);

        mTabLayout = findViewById(R.id.tab_layout);

        mTabLayout.addOnTabSelectedListener(new TabSelectListener(this));
    }

    public boolean backgroundHasEdited() {
        return mBackgroundEdited;
    }

    public void resetBackgroundHasEdited() {
        mBackgroundEdited = false;
    }

    public void startLoading() {
        if (mCategoryAdapter != null) {
            mCategoryAdapter.loading = true;
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reapplies 12 dp tab margins each time the view becomes visible, posted so the change
        // runs on a later UI-thread pass.
        if (visibility == VISIBLE) {
            TabLayout tabLayout = mTabLayout;
            int tabMargin = AppUtils.dpToPx(12.0f);
            if (tabLayout != null) {
                tabLayout.post(() -> TabLayoutHelper.setTabMargin(tabLayout, tabMargin));
            }
        }
    }

    public void endLoading(boolean hasNetError) {
        if (mCategoryAdapter != null) {
            mCategoryAdapter.loading = false;
            // Whatever index was loading becomes the selected one when loading ends.
            mCategoryAdapter.selectedIndex = mCategoryAdapter.loadingIndex;
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnCategoryClickListener categoryClickListener) {
        mCategoryClickListener = categoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategorySelected(CategoryData categoryData, int position, boolean firstSelection);
    }

    public void setCategoryData(ArrayList<CategoryData> categories) {
        boolean categorySame = false;
        // The lists count as unchanged only when both are non-empty, equal in size, and every
        // non-empty new title matches the old title at the same index. For example, old [A, B]
        // with new [A, ""] is treated as unchanged, so the method returns early.
        if (AppUtils.isEmpty(categories)
                || AppUtils.isEmpty(mCategories)
                || categories.size() != mCategories.size()) {
            categorySame = false;
        } else {
            categorySame = true;
            for (int i = 0; i < categories.size(); ++i) {
                String title = categories.get(i).title;
                if (!TextUtils.isEmpty(title) && !title.equals(mCategories.get(i).title)) {
                    categorySame = false;
                    break;
                }
            }
        }
        if (categorySame) {
            return;
        }

        // A null or empty list keeps the old tabs, but the margin post below still runs.
        if (!AppUtils.isEmpty(categories)) {
            mCategories = categories;
            mTabLayout.removeAllTabs();
            mTabCategoryMap.clear();
            if (categories.size() > 0) {
                // The first category's title is stored in the shared AppUtils.resourceType field.
                AppUtils.resourceType = categories.get(0).title;
            }
            for (CategoryData categoryData : categories) {
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setCustomView(R.layout.layout_template_category_tab_view);
                tab.setText(categoryData.title);

                mTabCategoryMap.put(tab, categoryData);
                mTabLayout.addTab(tab);
            }
        }

        TabLayout tabLayout = mTabLayout;
        int tabMargin = AppUtils.dpToPx(12.0f);
        if (tabLayout != null) {
            tabLayout.post(() -> TabLayoutHelper.setTabMargin(tabLayout, tabMargin));
        }
    }
}
