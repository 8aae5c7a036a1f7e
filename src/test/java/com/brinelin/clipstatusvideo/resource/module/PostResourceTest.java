/*
 * Checks PostResource.parse and parseGamblingCard against live feed JSON from a local StubServer
 * and against hand-written entries. setUp starts the server and points ApiHost at it through a
 * system property; tearDown clears the property before stopping the server. The hand-written
 * entries cover dropped entries and which fields come from the outer entry rather than its detail.
 * They also cover the operation, hot-word, advert and lottery kinds. The feed test also
 * round-trips a parsed post through a Parcel.
 */
package com.brinelin.clipstatusvideo.resource.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;
import stubserver.StubServer;

/** The feed item model reads what the server sends and survives the hand-over to the detail pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostResourceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started with 0 as its port argument, and its address is read back through
        // baseUrl() instead of being fixed.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void aFeedPageOfTheServerParsesIntoPostsWithTheirAuthors() {
        AtomicReference<JSONObject> page = new AtomicReference<>();
        // The error listener does nothing, so if the request fails, page stays null and only the
        // deadline below ends the wait.
        new NetworkHelper().addRequest(new JsonRequest(Request.Method.GET,
                ApiHost.getUrl("/distribute/whatsapp?size=3&category=-1"), page::set, error -> { }));
        // Volley delivers the response on the main looper, which Robolectric keeps paused. The
        // loop idles the looper until the page arrives or 60 seconds pass.
        long end = System.currentTimeMillis() + 60_000;
        while (page.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray data = page.get().optJSONArray("data");
        assertEquals(3, data.length());

        PostResource first = PostResource.parse(data.optJSONObject(0));
        assertNotNull(first);
        // pub_id is a number in the feed, but getPublishId returns a string, hence the
        // concatenation with "".
        assertEquals(data.optJSONObject(0).optInt("pub_id") + "", first.getPublishId());
        assertEquals(data.optJSONObject(0).optString("res_id"), first.getResourceId());
        // Poster urls are built on the same base the server reports, so they start with its
        // baseUrl.
        assertTrue(first.getPosterUrl().startsWith(server.baseUrl() + "/media/poster-"));
        assertNotNull(first.getAuthorInfo());
        assertTrue(Integer.parseInt(first.getAuthorId()) > 0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(first, 0);
        parcel.setDataPosition(0);
        PostResource copy = parcel.readParcelable(PostResource.class.getClassLoader());
        parcel.recycle();
        assertEquals(first.getTitle(), copy.getTitle());
        assertEquals(first.getKind(), copy.getKind());
        assertEquals(first.getAuthorName(), copy.getAuthorName());
        assertEquals(first.getLikeCount(), copy.getLikeCount());
    }

    @Test
    public void anEntryWithoutDetailIsDroppedAndCountsComeFromTheOuterEntry() throws Exception {
        // An entry without a detail object parses to null even when res_type and pub_id are set.
        assertNull(PostResource.parse(new JSONObject("{\"res_type\":\"video\",\"pub_id\":5}")));
        assertNull(PostResource.parse(new JSONObject()));

        // The detail's resource_id "inner" is ignored. The resource id, like count and liked flag
        // come from the outer entry, while the kind comes from the detail's p_type. An empty
        // user_info gives no author info.
        PostResource post = PostResource.parse(new JSONObject("{\"pub_id\":\"7\",\"res_id\":\"r7\",\"fav_count\":4,"
                + "\"have_fav\":true,\"user_info\":{},\"detail\":{\"id\":\"d\",\"resource_id\":\"inner\",\"p_type\":\"gif\"}}"));
        assertEquals("7", post.getPublishId());
        assertEquals("r7", post.getResourceId());
        assertEquals("gif", post.getKind());
        assertEquals(4, post.getLikeCount());
        assertTrue(post.isLiked());
        assertNull(post.getAuthorInfo());
    }

    @Test
    public void operationHotWordsAdvertAndCardEntriesFillTheirOwnParts() throws Exception {
        PostResource op = PostResource.parse(new JSONObject("{\"res_type\":\"flow_operation\",\"res_id\":\"op1\","
                + "\"detail\":{\"type\":\"video\",\"title\":\"Win\",\"jump_url\":\"vclip://x\",\"ad_mark\":1}}"));
        // A flow_operation entry gets KIND_OP. Detail type "video" is expected to give mediaType
        // 1, a jump_url gives landingType 1, and ad_mark 1 gives showAdMark.
        assertEquals(PostResource.KIND_OP, op.getKind());
        assertEquals(1, op.getHomeOpInfo().mediaType);
        assertEquals(1, op.getHomeOpInfo().landingType);
        assertTrue(op.getHomeOpInfo().showAdMark);

        PostResource words = PostResource.parse(new JSONObject("{\"res_type\":\"flow_hot_words\","
                + "\"detail\":{\"display_name\":\"Hot\",\"info\":[{\"keyword\":\"love\"},\"rain\",\" \"]}}"));
        assertEquals("Hot", words.getHotTrendingInfo().displayName);
        // Of the three info items, the object and the plain string become words while the blank
        // string is dropped, leaving 2.
        assertEquals(2, words.getHotTrendingInfo().words.size());

        PostResource ad = PostResource.parse(new JSONObject("{\"res_type\":\"advert\",\"detail\":{\"advert_id\":\"a1\","
                + "\"position\":\"4\",\"pos_id\":\"1020001\",\"content\":{\"name\":\"Open\",\"img\":\"i.png\"},"
                + "\"channel_unit_ids\":[{\"unit_id\":\"u1\"},7],\"show_config\":{\"interval\":3},"
                + "\"slaves\":[{\"channel\":\"999\",\"channel_unit_ids\":[]}]}}"));
        assertEquals("a1", ad.getAdvertResource().id);
        // position arrives as the string "4" and is read as the int 4.
        assertEquals(4, ad.getAdvertResource().getPosition());
        assertEquals("Open", ad.getAdvertResource().content.getTitle());
        // Only the object in channel_unit_ids is kept and the bare number 7 is skipped, so the
        // size is 1.
        assertEquals(1, ad.getAdvertResource().channelUnitIds.size());
        // showDuration is expected to be 5 although show_config only gives interval 3, so it is
        // not taken from interval.
        assertEquals(5, ad.getAdvertResource().showConfig.showDuration);
        // A slave with an empty channel_unit_ids array ends up with null, not an empty list.
        assertNull(ad.getAdvertResource().slaves.get(0).channelUnitIds);

        // The bonus comes from show_big_prize.amount. The entry has no round or jump url, so round
        // is -1 and jumpUrl is null.
        PostResource card = PostResource.parseGamblingCard(new JSONObject("{\"id\":3,\"type\":50,\"cover\":\"c.png\","
                + "\"detail\":{\"show_big_prize\":{\"amount\":200},\"target_images\":[]}}"), 2, 1);
        assertEquals("lotto", card.getKind());
        assertEquals(200, card.getGamblingCard().bonus);
        assertEquals(-1, card.getGamblingCard().round);
        assertNull(card.getGamblingCard().jumpUrl);
    }
}
