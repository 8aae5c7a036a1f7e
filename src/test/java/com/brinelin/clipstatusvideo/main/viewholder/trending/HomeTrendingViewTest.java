/*
 * Builds a HomeTrendingView from two trending words inside a Robolectric activity and lays it out
 * at a fixed size so its RecyclerView binds both rows. It then clicks each row and reads the
 * activity start each click records. The word with a url must start BrowserActivity with that url.
 * The word with a null url must start SearchResultActivity with the word and the page source
 * "home_trending_word". Both the AppContext holder and StatusApplication.appContext are set to the
 * test application before the view is built.
 */
package com.brinelin.clipstatusvideo.main.viewholder.trending;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;
import app.clip.core.main.search.hot.view.trending.TrendingItem;

/** The home trending words: a word with a link opens the link, a plain word its search results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeTrendingViewTest {

    /**
     * Builds a trending item from the given fields and sets type to 1 for every item made here, so
     * the test covers only that type.
     */
    private static TrendingItem word(String keyword, int rank, String tag, String url) {
        TrendingItem item = new TrendingItem();
        item.keyword = keyword;
        item.rank = rank;
        item.tag = tag;
        item.url = url;
        item.type = 1;
        return item;
    }

    @Test
    public void aTapOpensTheWordsLinkOrItsSearchResults() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TrendingItem> words = new ArrayList<>();
        words.add(word("love", 1, "hot", "https://clip.example/trend/love"));
        words.add(word("rain", 2, "new", null));
        HomeTrendingView view = new HomeTrendingView(activity, words, "home", "k");
        // The exact 1080 by 1000 specs and the layout call make the RecyclerView place its rows
        // now; without a layout pass it has no children and findViewHolderForAdapterPosition
        // returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1000);
        assertEquals(2, view.recyclerView.getChildCount());

        view.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Each getNextStartedActivity call takes the oldest recorded start off the queue, so the
        // two reads below line up in order with the two clicks.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://clip.example/trend/love", link.getStringExtra("url"));

        view.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("rain", search.getStringExtra("key_search_text"));
        assertEquals("home_trending_word", search.getStringExtra("key_page_from"));
    }
}
