/*
 * Likes two posts through LikeManager against the seeded stub server, then adds LikeFragment to a
 * bare activity. It checks that the grid lists both posts and that tapping a row starts
 * DetailPageActivity at that row's position. LikeManager is a singleton: both its like and unlike
 * sets are cleared in setUp, and the like set again in tearDown, so likes from other tests cannot
 * change the count.
 */
package app.feed.adapter2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import android.content.Intent;

import app.base.AppContext;
import app.like.LikeManager;
import app.personal.likes.Idle;
import app.personal.likes.LikeFragment;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;

/** The media grid of the liked posts: the posts a user liked, and a tap opens the detail at that post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPostAdapterTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SeededServer.start();
        LikeManager.getInstance().mLikes.clear();
        LikeManager.getInstance().mUnlikes.clear();
    }

    @After
    public void tearDown() {
        LikeManager.getInstance().mLikes.clear();
        SeededServer.stop(server);
    }

    @Test
    public void theLikedPostsFillTheGridAndATapOpensTheDetailAtThatPost() throws Exception {
        AtomicInteger liked = new AtomicInteger();
        for (int id : new int[] {101, 103}) {
            // The post JSON is kept minimal. For id 101 it gives pub_id 101, res_id r101 and a
            // video detail with id d101.
            PostResource post = PostResource.parse(new JSONObject("{\"pub_id\":" + id + ",\"res_id\":\"r" + id
                    + "\",\"detail\":{\"id\":\"d" + id + "\",\"p_type\":\"video\"}}"));
            LikeManager.getInstance().like(post, "test", result -> liked.incrementAndGet());
            // Each like's callback raises the counter by one. The loop waits for the count to pass
            // its value from before this like, so the second like starts only after the first has
            // answered.
            int expected = liked.get() + 1;
            Idle.until(() -> liked.get() >= expected);
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikeFragment likes = new LikeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, likes).commitNow();
        // The fragment loads the likes from the server asynchronously, so a count of at least two
        // means both likes came back.
        Idle.until(() -> likes.adapter.getItemCount() >= 2);

        // Without a measure and layout pass the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        likes.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        likes.recyclerView.layout(0, 0, 1080, 1920);
        likes.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page must receive the tapped row's adapter position, 1; the -1 default would
        // show that the extra was missing.
        assertEquals(1, detail.getIntExtra(DetailPageActivity.KEY_LIST_POSITION, -1));
    }
}
