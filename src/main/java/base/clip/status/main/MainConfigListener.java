package base.clip.status.main;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.base.core.common.time.TimeUtils;
import app.clip.status.coin.data.ConfigItem;
import app.coin.ConfigListener;
import app.coin.RaldadorManager;
import app.home.HomePrefs;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomItemView;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;

/**
 * Marks the coin tab of the main screen's bar once the coin config is loaded: while coins are on
 * (master task "7") and the coin tab was not opened today (the main screen stores when it was).
 */
public class MainConfigListener implements ConfigListener {

    public static final String KEY_COIN_ENTRY_CLICK_TIME = "key_coin_entry_click_time";

    private final WeakReference<Activity> activity;

    public MainConfigListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onConfigLoaded(HashMap<String, ConfigItem> config) {
        Activity host = activity.get();
        if (config == null || host == null || host.isFinishing()) {
            return;
        }
        BottomNavLayout bar = host.findViewById(R.id.bottom_nav_container);
        BottomItemView coinTab = bar == null ? null : bar.getBottomItemView("coin");
        if (coinTab == null) {
            return;
        }
        long opened = HomePrefs.Holder.INSTANCE.store.preferences.getLong(KEY_COIN_ENTRY_CLICK_TIME, 0L);
        boolean openedToday = opened != 0L && TimeUtils.isSameDay(opened, System.currentTimeMillis());
        coinTab.setSubscriptViewShow(RaldadorManager.getInstance().isSwitchOn("7") && !openedToday);
    }
}
