/*
 * loadCategories runs load on a TaskExecutor thread and calls callback on that same thread. The
 * callback must move to the UI thread itself before touching views. load reads two parallel typed
 * arrays: category i pairs with icon i + 1, because icon 0 is the recent page's.
 */
package lib.app.main.screens.template.textpicture.emoji;

import android.content.res.Resources;
import android.content.res.TypedArray;

import app.base.common.util.thread.TaskExecutor;
import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;
import lib.app.main.screens.template.textpicture.emoji.model.CategoryData;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the emoji panel's pages off the UI thread: page 0 holds the recent emoji, the others the
 * emoji of R.array.template_emoji_categories, each with its tab icon from
 * R.array.template_emoji_icons (the first icon is the recent page's).
 */
public class EmojiCatalogLoader {

    public interface Callback {
        void onCategoriesLoaded(List<CategoryData> categories);
    }

    public void loadCategories(Resources resources, Callback callback) {
        TaskExecutor.execute(() -> callback.onCategoriesLoaded(load(resources)));
    }

    public List<CategoryData> load(Resources resources) {
        List<CategoryData> result = new ArrayList<>();
        TypedArray icons = resources.obtainTypedArray(R.array.template_emoji_icons);
        TypedArray pages = resources.obtainTypedArray(R.array.template_emoji_categories);
        try {
            CategoryData recent = new CategoryData();
            recent.id = 0;
            // offset holds the icon's resource id, or 0 when the entry has none.
            recent.offset = icons.getResourceId(0, 0);
            // This is a snapshot of the recent emoji at load time.
            recent.items = RecentEmojiManager.getInstance().getRecentEmojis();
            result.add(recent);
            for (int i = 0; i < pages.length(); i++) {
                CategoryData page = new CategoryData();
                // For example, the third category (i = 2) gets id 3 and icon index 3.
                page.id = i + 1;
                page.offset = icons.getResourceId(i + 1, 0);
                // Each category entry is itself a string array resource. It is copied into an
                // ArrayList because Arrays.asList is fixed in size.
                page.items = new ArrayList<>(Arrays.asList(resources.getStringArray(pages.getResourceId(i, 0))));
                result.add(page);
            }
        } finally {
            // Both arrays are recycled even when a lookup throws.
            icons.recycle();
            pages.recycle();
        }
        return result;
    }
}
