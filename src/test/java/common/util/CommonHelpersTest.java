package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.base.core.common.time.TimeUtils;
import app.gambling.tab.helper.NumberFormatter;
import app.util.url.StringUtils;
import common.TimeUtil;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final class CountingTimer extends CountDownTimerHelper {
        int ticks;

        CountingTimer(Handler handler) {
            super(handler);
        }

        @Override
        public void onTimer() {
            ticks++;
        }
    }

    @Test
    public void repeatingTimerTicksEverySecondUntilStopped() {
        CountingTimer timer = new CountingTimer(new Handler(Looper.getMainLooper()));
        timer.start(0L, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, timer.ticks);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, timer.ticks);

        timer.stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, timer.ticks);
    }

    @Test
    public void oneShotTimerFiresOnceAfterItsDelayAndRestartDropsThePendingTick() {
        CountingTimer timer = new CountingTimer(new Handler(Looper.getMainLooper()));
        timer.start(3000L, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        timer.start(3000L, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, timer.ticks);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, timer.ticks);
        assertFalse(timer.running);
    }

    @Test
    public void fileExtensionKeepsTheDotAndDropsUrlQueries() {
        assertEquals(".png", CommonUtils.getFileExtension("https://h.example/p/x.PNG?w=1#top", true));
        assertEquals(".jpg", CommonUtils.getFileExtension("/sdcard/DCIM/a.b.jpg"));
        assertEquals("", CommonUtils.getFileExtension("https://h.example/p.d/file", true));
        assertEquals("", CommonUtils.getFileExtension(null));
    }

    @Test
    public void deleteFileRemovesATreeAndDeleteFilesKeepsTheDirectory() throws IOException {
        File dir = folder.newFolder("cache");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdirs());
        new FileWriter(new File(sub, "a.txt")).append("x").close();

        CommonUtils.deleteFiles(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);

        new FileWriter(new File(dir, "b.txt")).append("y").close();
        CommonUtils.deleteFile(dir);
        assertFalse(dir.exists());
        CommonUtils.deleteFile(null);
    }

    @Test
    public void copyFileCopiesIntoNewDirectoriesAndRefusesAMissingSource() throws IOException {
        File source = folder.newFile("status.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File target = new File(folder.getRoot(), "DCIM/saved/status.mp4");

        assertTrue(FileUtils.copyFile(source, target));
        assertEquals(3, target.length());
        assertFalse(FileUtils.copyFile(new File(folder.getRoot(), "gone.mp4"), target));
    }

    @Test
    public void balancesAreCutToTwoDecimalsWithoutTrailingZeros() {
        assertEquals("1500", NumberFormatter.format(1500L));
        assertEquals("15", NumberFormatter.format(1500 * 1.0 / 100));
        assertEquals("12.7", NumberFormatter.format(12.709f));
        assertEquals("0.33", NumberFormatter.format(1.0 / 3));
        assertEquals("0", NumberFormatter.format(15.0 / 0));
    }

    @Test
    public void daysCountCalendarDaysAndCrossDayIsNextMidnight() {
        Calendar evening = Calendar.getInstance();
        evening.set(2024, Calendar.MARCH, 1, 23, 50, 0);
        Calendar nextMorning = Calendar.getInstance();
        nextMorning.set(2024, Calendar.MARCH, 2, 0, 10, 0);
        long a = evening.getTimeInMillis();
        long b = nextMorning.getTimeInMillis();

        assertFalse(TimeUtils.isSameDay(a, b));
        assertEquals(1, TimeUtils.daysBetween(b, a));
        assertEquals(0, TimeUtils.daysBetween(a, a + 60_000L));

        long midnight = TimeUtil.getCrossDayTime();
        assertTrue(midnight > System.currentTimeMillis());
        assertEquals(TimeUtils.startOfDay(midnight), midnight);
        assertEquals("01:02:05", TimeUtil.formatTime(3725L));
    }

    @Test
    public void browserBarOpensAddressesAndSearchesWords() {
        assertTrue(StringUtils.isUrl("example.com/page"));
        assertTrue(StringUtils.isUrl("https://example.com"));
        assertFalse(StringUtils.isUrl("funny status video"));
        assertEquals("http://example.com/page", StringUtils.normalizeUrl(" example.com/page "));
        assertEquals("https://www.google.com/search?q=funny%20cats", StringUtils.toSearchUrl(" funny cats "));
        assertEquals("", StringUtils.toSearchUrl("  "));
    }
}
