/*
 * The owner fills the fields before the ViewPager uses this adapter. A null categoryList shows no
 * pages. Each page gets a fresh view when built, and destroyItem removes it. setPrimaryItem tracks
 * the page shown, so currentRecyclerView is either null or an attached page. Because
 * getItemPosition always answers POSITION_NONE, notifyDataSetChanged rebuilds every page instead
 * of reusing any.
 */
package lib.app.main.screens.template.textpicture.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import lib.app.main.screens.template.textpicture.emoji.model.CategoryData;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiContentRecyclerView;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiLinearLayout;

import java.util.List;

/**
 * One EmojiContentRecyclerView per emoji category; each page's view is tagged with its position.
 * currentRecyclerView is the page shown.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    public List<CategoryData> categoryList;
    public Context context;
    public EmojiLinearLayout.OnEmojiClickListener itemClickListener;
    public EmojiContentRecyclerView currentRecyclerView;

    @Override
    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position always lies below getCount, so categoryList is non-null here.
        CategoryData category = categoryList.get(position);
        EmojiContentRecyclerView view = new EmojiContentRecyclerView(context, itemClickListener);
        view.mCategoryId = category.id;
        view.setData(category.items);
        // EmojiPageChangeListener finds the recent page with findViewWithTag(0). Changing this tag
        // stops the recent page from refreshing.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clears the reference when the shown page is destroyed, so no detached view is kept.
        if (currentRecyclerView == object) {
            currentRecyclerView = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentRecyclerView = (EmojiContentRecyclerView) object;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own view, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A new category list rebuilds every page.
        return POSITION_NONE;
    }
}
