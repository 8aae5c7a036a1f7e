/*
 * Drives the per-post actions of DetailPageActivity against the server that SignedInDetailBase
 * supplies. It covers like and unlike, sharing to com.whatsapp with its coin reward, download,
 * opening the author's page, deleting one's own post, and paging the signed-in user's likes. Most
 * tests go through openAt, which fetches a user's post list from the server and places it in
 * FlowOpCache before the activity is built. It then opens the pager at the wanted post and returns
 * that page's holder. get and favCount read state back from the server, so assertions cover both
 * the views and the server. Singleton state in LikeManager, TaskCache and ShareManager outlives an
 * activity, so it is reset before each test.
 */
package com.brinelin.clipstatusvideo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import app.basic.share.ShareManager;
import app.cache.LocalCacheManager;
import app.coin.RaldadorManager;
import app.flow.cache.FlowOpCache;
import app.like.LikeManager;
import app.personal.likes.Idle;
import app.video.detail.ui.DetailViewHolder;
import app.video.detail.ui.PostActionHolder;
import download.cache.TaskCache;

/**
 * The actions of a post, deleting one's own post and the likes pager on the detail
 * pager, with seeded posts from the stub server: Asha (1001) is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailActionsTest extends SignedInDetailBase {
    /**
     * Clears pending likes, unlikes, download tasks and share state so one test's leftovers do not
     * change another's counts or rewards.
     */
    @Before
    public void start() {
        LikeManager.getInstance().mLikes.clear();
        LikeManager.getInstance().mUnlikes.clear();
        TaskCache.INSTANCE.tasks.clear();
        ShareManager.getInstance().reset();
    }

    @Test
    public void aLikeAndAnUnlikeChangeTheCountOnThePageAndTheServer() throws Exception {
        // Post 103 belongs to user 1002, so the signed-in user is not its author here.
        PostActionHolder actions = openAt("1002", "publisher_page", "103").actionHolder;
        assertEquals("103", actions.post.getPublishId());
        // 77 is the count the server holds for post 103 before the test.
        assertEquals("77", actions.likeCountView.getText().toString());

        actions.likeIconView.performClick();
        Idle.until(() -> "78".equals(actions.likeCountView.getText().toString()));
        // Advances the main looper one more second, so delayed main-thread work queued by the
        // click can run before the server count is read.
        idleFor(1000);
        assertTrue(actions.likeIconView.isSelected());
        // Page and server agree: 77 + 1 = 78.
        assertEquals(78, favCount(103));

        // A click on the selected icon is an unlike, bringing both counts back to 77.
        actions.likeIconView.performClick();
        Idle.until(() -> "77".equals(actions.likeCountView.getText().toString()));
        idleFor(1000);
        assertFalse(actions.likeIconView.isSelected());
        assertEquals(77, favCount(103));
    }

    @Test
    public void shareSendsThePostLinkStraightToWhatsAppAndPaysItsCoinsOnReturn() {
        DetailViewHolder holder = openAt("1002", "publisher_page", "103");
        DetailPageActivity page = (DetailPageActivity) holder.itemView.getContext();
        PostActionHolder actions = holder.actionHolder;

        // Without WhatsApp only a toast tells of it.
        actions.shareIconView.performClick();
        // Gives the toast time to be posted.
        idleFor(100);
        assertEquals(page.getString(R.string.share_whatsapp_not_exist), ShadowToast.getTextOfLatestToast());
        // With the package absent, no activity is started at all.
        assertNull(shadowOf(page).getNextStartedActivity());

        installWhatsApp();
        // The reward badge is shown before sharing, while the reward is still open.
        assertEquals(View.VISIBLE, actions.shareRewardView.getVisibility());
        actions.shareIconView.performClick();
        // The share is started for a result, so the reward depends on the result coming back;
        // reading the intent also takes it off the shadow's queue.
        Intent sent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text ends with the post's media path.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/media/video-103.mp4"));

        // Delivering RESULT_OK hides the badge and makes canGetShareReward false for 103, so
        // sharing again would not pay a second time.
        shadowOf(page).receiveResult(sent, android.app.Activity.RESULT_OK, null);
        Idle.until(() -> actions.shareRewardView.getVisibility() == View.GONE);
        assertFalse(RaldadorManager.getInstance().canGetShareReward("103"));
    }

    @Test
    public void aDownloadShowsItsProgressUntilTheFileIsThere() {
        // Asha's picture post 102.
        PostActionHolder actions = openAt("1001", "publisher_page", "102").actionHolder;
        // Post 102 belongs to 1001, the signed-in user.
        assertEquals("102", actions.post.getPublishId());
        // The status view stays hidden until a download starts.
        assertEquals(View.GONE, actions.downloadStatusView.getVisibility());

        actions.downloadButton.performClick();
        Idle.until(() -> actions.downloadStatusView.getProgress() == 100);
        assertEquals(View.VISIBLE, actions.downloadStatusView.getVisibility());
        assertEquals(1, actions.downloadStatusView.getStatus());
        assertTrue(TaskCache.isFinished(actions.downloadTask));
        // getStringSet defaults to null here, so a missing set throws on contains and fails the
        // test instead of passing.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(LocalCacheManager.PREFS_NAME, 0)
                .getStringSet(LocalCacheManager.KEY_DOWNLOADED, null).contains("102"));
    }

    @Test
    public void theAuthorsAvatarOpensThePublisherPageButNotForOnesOwnPost() {
        // Opened from home on another user's post, so the avatar leads to that author.
        DetailViewHolder ravi = openAt("1002", "home", "103");
        DetailPageActivity page = (DetailPageActivity) ravi.itemView.getContext();
        ravi.actionHolder.avatarView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(new ComponentName(page, PosterActivity.class), next.getComponent());
        // The started page is told it came from the detail page and gets the author as a
        // PostResource extra.
        assertEquals("detail_page", next.getStringExtra("post_from"));
        PostResource author = next.getParcelableExtra("post_resource");
        assertEquals("1002", author.getAuthorId());

        // On one's own post the same click starts no activity.
        DetailViewHolder own = openAt("1001", "personal_center_post", "102");
        own.actionHolder.avatarView.performClick();
        assertNull(shadowOf((DetailPageActivity) own.itemView.getContext()).getNextStartedActivity());
    }

    @Test
    public void deletingOnesOwnPostFromTheMoreMenuTakesItOffTheServerAndThePager() throws Exception {
        DetailViewHolder holder = openAt("1001", "personal_center_post", "102");
        DetailPageActivity page = (DetailPageActivity) holder.itemView.getContext();
        // Size before deleting, to compare with after.
        int before = page.presenter.getDataList().size();
        String deleted = holder.item.resource.getPublishId();

        page.findViewById(R.id.more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // One's own post has two menu entries; index 1 opens a confirmation dialog, and only its
        // delete button sends the request.
        assertEquals(2, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();

        // The pager drops the deleted page: the list shrinks by exactly one.
        Idle.until(() -> page.presenter.getDataList().size() == before - 1);
        assertEquals(page.getString(R.string.delete_post_success), ShadowToast.getTextOfLatestToast());
        // The server keeps the post but marks it is_deleted.
        assertTrue(get("/channel/publish/detail_info?pub_id=" + deleted).getJSONArray("data").getJSONObject(0)
                .getBoolean("is_deleted"));
        // The result intent carries the shortened list back to the caller.
        ArrayList<PostResource> result = shadowOf(page).getResultIntent()
                .getParcelableArrayListExtra(DetailPageActivity.KEY_RESULT_CURRENT_DATA_LIST);
        assertEquals(before - 1, result.size());

        // Someone else's post has only the share entry.
        DetailViewHolder other = openAt("1002", "publisher_page", "103");
        ((DetailPageActivity) other.itemView.getContext()).findViewById(R.id.more).performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void theLikedPostsPagerPagesTheSignedInUsersLikes() throws Exception {
        // Likes 101 and then 106 as user 1001 with two POST requests; each must answer 200, and
        // 106, liked last, is the newest.
        for (int id : new int[]{101, 106}) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.baseUrl()
                    + "/counter/add?pub_id=" + id + "&behavior_type=like&token=token-1001").openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
        }
        // Newest like first: the likes page handed 106 and its cursor.
        PostResource first = new PostResource();
        first.setPublishId("106");
        first.setResourceId("r106");
        first.setKind("video");
        // Only 106 is handed, as the first page of likes.
        FlowOpCache.Holder.INSTANCE.resources = new ArrayList<>(java.util.Collections.singletonList(first));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                .putExtra(DetailPageActivity.KEY_PAGE_FROM, "personal_center")
                .putExtra(DetailPageActivity.KEY_PAGE_NEXT_CURSOR, 1);
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();

        // 1 handed + 1 fetched = 2 pages, with 101 second.
        Idle.until(() -> page.presenter.getDataList().size() == 2);
        assertEquals("101", page.presenter.getItem(1).resource.getPublishId());
    }

    /** The pager over a user's posts, as their list gives them, shown at the post pubId. */
    private DetailViewHolder openAt(String uid, String from, String pubId) {
        ArrayList<PostResource> posts = new ArrayList<>();
        // Stays -1 when pubId is not in the user's list, and the pager is then opened at -1.
        int at = -1;
        try {
            JSONArray items = get("/channel/publish/list?uid=" + uid).getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                posts.add(PostResource.parse(items.getJSONObject(i)));
                // Checks the item just added; if an id appeared twice, the later index would win.
                if (pubId.equals(posts.get(i).getPublishId())) {
                    at = i;
                }
            }
        } catch (Exception e) {
            // Turns checked JSON and IO failures into a test failure, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
        // Must be set before the activity is built, since that is where the pager's list comes
        // from here.
        FlowOpCache.Holder.INSTANCE.resources = posts;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                .putExtra(DetailPageActivity.KEY_PAGE_FROM, from)
                .putExtra(DetailPageActivity.KEY_USER_ID, uid)
                .putExtra(DetailPageActivity.KEY_LIST_POSITION, at);
        // A final copy of at for the lambdas below, as at itself is reassigned in the loop.
        int position = at;
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
        Idle.until(() -> page.adapter.findHolder(position) != null);
        return page.adapter.findHolder(position);
    }

    private void installWhatsApp() {
        // The activity the share intent is meant to resolve to.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        // Implicit activity intents carry CATEGORY_DEFAULT, so the filter needs it as well as
        // ACTION_SEND for the share to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // Any MIME type, so the share resolves whatever type it sets; addDataType throws a
            // checked exception only for a malformed type.
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
    }

    private int favCount(int pubId) throws Exception {
        // Reads fav_count from the first element of the data array.
        return get("/channel/publish/detail_info?pub_id=" + pubId).getJSONArray("data").getJSONObject(0).getInt("fav_count");
    }

    private JSONObject get(String path) throws Exception {
        // try-with-resources closes the stream; an HTTP status of 400 or above makes openStream
        // throw, failing the calling test.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Decodes the body as UTF-8 before parsing it as a JSON object.
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        }
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs what falls due, without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
