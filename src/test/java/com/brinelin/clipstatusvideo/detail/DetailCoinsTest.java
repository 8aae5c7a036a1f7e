package com.brinelin.clipstatusvideo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.common.base.data.storage.CoinStorage;
import app.flow.cache.FlowOpCache;
import app.home.HomePrefs;
import app.personal.likes.Idle;
import lib.clip.app.guide.reward.GuideManager;
import core.app.feature.detail.reward.RewardHelper;
import core.app.feature.detail.reward.RewardState;
import app.video.reward.VideoDragConfig;

/**
 * Coins while watching, on the detail pager: the ring claims a browse tier once
 * enough posts were watched, the video ring pays its rounds (with its circle guide), and a push's
 * gift pays task "38". Asha (1001) is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailCoinsTest extends SignedInDetailBase {
    @Before
    public void start() {
        manager.resetTasks();
        RewardState.getInstance().isFinished = false;
        RewardState.getInstance().count = 0;
        // Watched today already: four posts, and the ring has one second left.
        HomePrefs.Holder.INSTANCE.prefs.preferences.edit()
                .putLong("key_view_status_time", System.currentTimeMillis())
                .putInt("key_browse_status", 4)
                .putInt("key_countdown_view_status_time", 1)
                .commit();
    }

    @Test
    public void theRingClaimsEachBrowseTierAsItsPostCountIsReachedThenStops() {
        DetailPageActivity page = openFromHome();
        assertEquals(View.VISIBLE, page.countDownView.getVisibility());

        // Each round of the ring is one more post watched: the tiers pay at 5, 5 + 10 and
        // 5 + 10 + 20 posts, one after the other, and the ring ends with the last one.
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return manager.getTask("36").finished;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manager.getTask("34").finished && manager.getTask("35").finished);
        assertEquals(35, HomePrefs.Holder.INSTANCE.getBrowseStatus());
        assertEquals(40L, page.countDownView.raldaDorAmount);
        assertTrue(page.countDownView.showDone);
        assertEquals(View.GONE, page.countDownView.getVisibility());
        assertNull(page.rewardConfig.getCurrentType());
    }

    @Test
    public void onceTheTiersAreDoneTheVideoRingPaysEachFullRoundUntilTodaysQuota() {
        HomePrefs.Holder.INSTANCE.saveBrowseStatus(35);
        // The ring comes back where it was left on the video tab.
        CoinStorage saved = VideoDragConfig.getInstance().mSharedPreferences;
        saved.putInt("left", -20);
        saved.putInt("top", 300);
        DetailPageActivity page = openFromHome();
        RewardHelper reward = page.rewardHelper;
        Idle.until(() -> reward.videoRewardCountDown.getVisibility() == View.VISIBLE);
        assertEquals(300, ((RelativeLayout.LayoutParams) reward.dragLayout.getLayoutParams()).topMargin);
        saved.putInt("left", 0);
        assertEquals(View.GONE, page.countDownView.getVisibility());

        // Task 47 of the seed: five rounds of 60 s, 10 coins each.
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return RewardState.getInstance().isFinished;
        });
        assertEquals(5, RewardState.getInstance().count);
        assertEquals("+10", reward.rewardRaldadorView.getText().toString());
        assertTrue(reward.videoRewardCountDown.lastStepShown);
    }

    @Test
    public void backOnAPageWhoseVideoRingRunsTheCircleGuideShowsOnceAndMovesOn() {
        HomePrefs.Holder.INSTANCE.saveBrowseStatus(35);
        GuideManager.getInstance().setStep(1);
        org.robolectric.android.controller.ActivityController<DetailPageActivity> controller = open("home");
        DetailPageActivity page = controller.get();
        // The ring's own view is visible from the layout on; the ring runs once the task's info
        // answer has shown its (gone) drag layout.
        Idle.until(() -> page.rewardHelper.dragLayout.getVisibility() == View.VISIBLE);

        controller.pause().resume();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof VideoCircleGuideDialog);
        guide.findViewById(R.id.get_it_btn).performClick();
        assertEquals(2, GuideManager.getInstance().getStep());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_coin_guide).getVisibility());

        controller.pause().resume();
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushsGiftPaysOnceAndGoesAway() {
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                        .putExtra(DetailPageActivity.KEY_PUBLISH_ID, "103")
                        .putExtra(DetailPageActivity.KEY_PUSH_ID, "push-7")
                        .putExtra(DetailPageActivity.KEY_PUSH_TYPE, "601")
                        .putExtra(DetailPageActivity.KEY_PAGE_FROM, "push")
                        .putExtra(DetailPageActivity.KEY_IS_SINGLE, true)).setup().get();
        assertEquals(View.GONE, page.countDownView.getVisibility());
        assertEquals(View.VISIBLE, page.raldadorView.getVisibility());
        assertEquals("+10", page.raldadorNumberView.getText().toString());

        page.raldadorView.performClick();
        Idle.until(() -> page.raldadorView.getVisibility() == View.GONE);
        assertTrue(page.handledIds.contains("push-7"));
        assertEquals(1, manager.getTask("38").value);
    }

    /** The pager a home feed opens on one video post. */
    private static DetailPageActivity openFromHome() {
        return open("home").get();
    }

    private static org.robolectric.android.controller.ActivityController<DetailPageActivity> open(String from) {
        ArrayList<PostResource> list = new ArrayList<>();
        PostResource post = new PostResource();
        post.setPublishId("101");
        post.setKind("video");
        list.add(post);
        FlowOpCache.Holder.INSTANCE.resources = list;
        return Robolectric.buildActivity(DetailPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                        .putExtra(DetailPageActivity.KEY_PAGE_FROM, from)).setup();
    }
}
