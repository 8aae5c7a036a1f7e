package core.app.feature.detail;

import app.clip.status.coin.data.ConfigItem;
import app.coin.RaldadorManager;
import app.home.HomePrefs;

/**
 * Where the user stands in today's coins for watching posts, from the coin config and the day's
 * counts: in timed mode task "28" pays for each full minute (config.times rounds a day); otherwise
 * tasks "34", "35" and "36" pay once the posts browsed today reach their limits one after the
 * other (34 at limit34, 35 at limit34 + limit35, 36 at all three).
 */
public class CoinTimeHelper {
    public static final String TYPE_TIMED = "28";
    public static final String[] BROWSE_TYPES = {"34", "35", "36"};

    public final RaldadorManager manager = RaldadorManager.getInstance();
    public final HomePrefs prefs = HomePrefs.SingletonHolder.INSTANCE;

    /** The task the current countdown works towards, or null when today's tasks are all done. */
    public String getCurrentType() {
        if (manager.isTimedMode()) {
            ConfigItem timed = manager.getConfigItem(TYPE_TIMED);
            if (timed == null || !timed.value) {
                return null;
            }
            return getCountdownTimes() < timed.times ? TYPE_TIMED : null;
        }
        int browsed = prefs.getBrowseStatus();
        long reached = 0;
        for (String type : BROWSE_TYPES) {
            ConfigItem item = manager.getConfigItem(type);
            if (item == null || !item.value) {
                continue;
            }
            reached += item.limit;
            if (browsed < reached) {
                return type;
            }
        }
        return null;
    }

    /**
     * What the ring shows is left of the current task: rounds of the timed task, or posts to
     * browse before the current tier pays. Null (the ring goes away) when no task is left.
     */
    public String getRemainTime() {
        String type = getCurrentType();
        if (type == null) {
            return null;
        }
        if (TYPE_TIMED.equals(type)) {
            ConfigItem timed = manager.getConfigItem(TYPE_TIMED);
            return String.valueOf(Math.max(0, timed.times - getCountdownTimes()));
        }
        long reached = 0;
        for (String browseType : BROWSE_TYPES) {
            ConfigItem item = manager.getConfigItem(browseType);
            if (item != null && item.value) {
                reached += item.limit;
            }
            if (browseType.equals(type)) {
                break;
            }
        }
        return String.valueOf(Math.max(0L, reached - prefs.getBrowseStatus()));
    }

    /** The posts the task's own tier asks for (its limit); 0 for an unknown task. */
    public int getTargetCount(String type) {
        ConfigItem item = manager.getConfigItem(type);
        return item == null ? 0 : (int) item.limit;
    }

    /** The coins the task pays; 0 for an unknown task. */
    public long getTypeLabel(String type) {
        ConfigItem item = manager.getConfigItem(type);
        return item == null ? 0L : item.coin;
    }

    /**
     * The running task while one is running: its counts start over at midnight, so the page
     * watches for the day to change.
     */
    public ConfigItem getCrossDayInfo() {
        String type = getCurrentType();
        return type == null ? null : manager.getConfigItem(type);
    }

    /** The minutes of watching the current task asks for ("0" when none is running). */
    public String getMinutes() {
        ConfigItem item = getCrossDayInfo();
        return String.valueOf(item == null ? 0 : item.minutes);
    }

    public int getCountdownTimes() {
        return prefs.prefs.preferences.getInt(HomePrefs.KEY_COUNTDOWN_TIMES, 0);
    }
}
