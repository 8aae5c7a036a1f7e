/*
 * Builds the search page's topic rows from the stub server's topics JSON and checks how the
 * adapter shows them. topicRows turns each entry of the response's data array into a header row
 * and a topics row, so n groups give 2n items. The tests feed these rows through setData. A tap on
 * a chip must start an activity whose link is built from the static from value and the tapped
 * topic's fields.
 */
package app.clip.core.main.search.hot.view.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.clip.main.home.search.item.AdapterItem;
import app.search.hot.SearchWordKey;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import stubserver.StubServer;

/** The search page's topic groups from /yoyo/vclip/topics: a header per group, its topics as chips, a tap opens the topic link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTopicAdapterTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the JSON over plain HTTP rather than through the app's request code, so only the
     * parsing and the adapter are under test.
     */
    private List<AdapterItem> topicRows() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/yoyo/vclip/topics").openStream()) {
            JSONArray data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            List<AdapterItem> rows = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                SearchTopicInfo info = SearchTopicInfo.parse(data.getJSONObject(i));
                // The header row carries only the group's name, while the topics row carries the
                // whole parsed info that becomes the chips.
                rows.add(new AdapterItem(SearchTopicAdapter.TYPE_HEADER, new SearchWordKey(info.getName())));
                rows.add(new AdapterItem(SearchTopicAdapter.TYPE_TOPICS, info));
            }
            return rows;
        }
    }

    @Test
    public void tappingATopicOpensItsPageLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SearchTopicAdapter adapter = new SearchTopicAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 1600));
        // from is a static field, set before binding so the link built on a tap carries it as the
        // from query parameter.
        SearchTopicAdapter.from = "bottomtab_hot";
        adapter.setData(topicRows());
        // Measuring and laying out by hand binds the view holders, so
        // findViewHolderForAdapterPosition finds positions 0 and 1 below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);

        // Four items means the served data holds two groups, each giving a header and a topics
        // row.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Popular", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Position 1 is the first group's topics row, and its chips are the children of
        // topic_container.
        LinearLayout chips = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topic_container);
        assertEquals(2, chips.getChildCount());
        assertEquals("Funny", ((TextView) chips.getChildAt(1)).getText().toString());

        // Taps the second chip; the assertions below check that its name, category and hashtag are
        // carried into the link's query.
        chips.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        Uri link = opened.getData();
        assertEquals("vclip", link.getScheme());
        assertEquals("/xlOpenTopicDetailPage", link.getPath());
        assertEquals("bottomtab_hot", link.getQueryParameter("from"));
        assertEquals("Funny", link.getQueryParameter("infoName"));
        assertEquals("topic", link.getQueryParameter("infoSource"));
        assertEquals("2", link.getQueryParameter("infoCategory"));
        assertEquals("funny", link.getQueryParameter("infoHashTag"));
        // The intent is limited to the app's own package.
        assertEquals(activity.getPackageName(), opened.getPackage());
    }

    @Test
    public void newDataReplacesTheRowsShown() throws Exception {
        SearchTopicAdapter adapter = new SearchTopicAdapter();
        adapter.setData(topicRows());
        // subList(0, 2) keeps one group's header and topics row; a count of 2 shows that setData
        // replaces the rows rather than appending to them.
        adapter.setData(topicRows().subList(0, 2));
        assertEquals(2, adapter.getItemCount());
        // Null clears the adapter to zero items instead of failing.
        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());
    }
}
