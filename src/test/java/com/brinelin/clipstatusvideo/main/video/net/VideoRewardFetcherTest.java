/*
 * Runs the video-watch coin task against a fresh stub server for each test. It covers the pay for
 * each filled circle, refusal once today's quota is spent, and the info response being written to
 * the reward preferences. Both requests answer on other threads. The test polls by draining the
 * main looper and sleeping briefly until an answer appears or ten seconds pass.
 */
package com.brinelin.clipstatusvideo.main.video.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.base.AppContext;
import app.clip.status.coin.data.TaskResult;
import app.video.clip.main.reward.task.FetchInfoTask;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The video-watch coin task (type 47) against the stub server: its info, its pay and its quota. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRewardFetcherTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Sends one reward request for the given circle count and blocks until the callback fires. It
     * checks that the callback's separate today-count agrees with the count in the result.
     */
    private static TaskResult reward(int count) {
        AtomicReference<TaskResult> answer = new AtomicReference<>();
        AtomicReference<Integer> todayCount = new AtomicReference<>();
        new VideoRewardFetcher("test").requestReward(count, 0, (result, c) -> {
            todayCount.set(c);
            answer.set(result);
        });
        waitFor(answer);
        assertEquals(answer.get().count, (int) todayCount.get());
        return answer.get();
    }

    @Test
    public void eachFilledCirclePaysUntilTodaysQuotaIsUsedUp() {
        // Counts 1 through 5 each pay 10 coins. Only the fifth reports the task completed.
        for (int i = 1; i <= 5; i++) {
            TaskResult result = reward(i);
            assertTrue(result.success);
            assertEquals(10, result.coins);
            assertEquals(i, result.count);
            assertEquals(i == 5, result.completed);
        }
        // A sixth circle is refused with code 4101 and no coins, and the task still reads as
        // completed.
        TaskResult refused = reward(6);
        assertFalse(refused.success);
        assertEquals(4101, refused.code);
        assertEquals(0, refused.coins);
        assertTrue(refused.completed);
    }

    @Test
    public void infoGoesToTheRewardPreferences() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(FetchInfoTask.PREFS_NAME, 0);
        new VideoRewardFetcher("test").fetchInfo();
        long end = System.currentTimeMillis() + 10_000;
        // The duration key is written only once the info response has been handled, so the loop
        // polls for it.
        while (!prefs.contains(FetchInfoTask.KEY_DURATION) && System.currentTimeMillis() < end) {
            idleBriefly();
        }
        assertEquals(60, prefs.getInt(FetchInfoTask.KEY_DURATION, 0));
        assertFalse(prefs.getBoolean(FetchInfoTask.KEY_FINISHED, true));
        // The day stored with the info is positive, so the -1 default did not come back.
        assertTrue(prefs.getInt(FetchInfoTask.KEY_INFO_DAY, -1) > 0);
    }

    private static void waitFor(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idleBriefly();
        }
        assertTrue("no answer within 10 s", result.get() != null);
    }

    /**
     * idle() runs only the tasks already due and does not move the looper clock forward. The 10 ms
     * real sleep gives network threads time to post their answers. An interrupt is restored rather
     * than swallowed.
     */
    private static void idleBriefly() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
