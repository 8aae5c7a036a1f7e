/*
 * Restyles registered bottom bar item views, matching them by each tab's key string, in one of two
 * modes. updateIconsWithSelection gives each known key its normal icon and a grey title, then
 * checks the item whose key equals selectKey and darkens its title. resetIcons switches to the
 * video-page icons, with a white title for "video" and grey-blue titles for the rest. Both methods
 * read views from the shared itemViews map, so views must be put there before either call; tabs
 * with no view are skipped.
 */
package app.bottomnav;

import android.graphics.Color;

import app.feed.adapter.TabInfo;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomItemView;

import java.util.HashMap;
import java.util.List;

/**
 * 底部导航管理，更新底部图标
 */
public class BottomNavManager {

    /**
     * Item views keyed by tab key; nothing in this class adds to it, so only entries filled in
     * elsewhere are ever restyled.
     */
    public HashMap<String, BottomItemView> itemViews = new HashMap<>();

    public BottomNavCallback callback;

    public BottomNavManager(BottomNavCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置底部图标并选中指定项
     *
     * @param selectKey 底部图标key
     */
    public void updateIconsWithSelection(List<TabInfo> infos, String selectKey) {
        // Tabs are handled in list order; an empty list changes nothing.
        for (TabInfo info : infos) {
            String key = info.key;
            BottomItemView iconView = itemViews.get(key);
            // A tab with no registered view is skipped before the selection check too, so a
            // selectKey with no view selects nothing.
            if (iconView == null) {
                continue;
            }
            // Known keys get their default icon and a #B0B4BD title; any other key keeps its
            // current icon and colour but can still be selected below.
            switch (key) {
                case "home":
                    iconView.setIconRes(R.drawable.bottom_nav_home_selector);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                case "video":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_video_normal);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                case "coin":
                    iconView.setIconRes(R.drawable.bottom_nav_publisher_selector);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                case "magic":
                    iconView.setIconRes(R.drawable.bottom_nav_magic_selector);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                case "lucky":
                    iconView.setIconRes(R.drawable.bottom_nav_lucky_selector);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                case "me":
                    iconView.setIconRes(R.drawable.bottom_nav_me_selector);
                    iconView.setTvItemTitleColor(Color.parseColor("#B0B4BD"));
                    break;
                default:
                    break;
            }
            // Runs after the default styling so the darker #363E55 title wins for the selected
            // item; this method never unchecks the other items.
            if (key.equals(selectKey)) {
                iconView.setChecked(true);
                iconView.setTvItemTitleColor(Color.parseColor("#363E55"));
            }
        }
    }

    /**
     * 切换为视频页样式的底部图标
     *
     * @param infos 底部图标
     */
    public void resetIcons(List<TabInfo> infos) {
        // Unlike the selection method, this changes only icons and title colours and never touches
        // the checked state.
        for (TabInfo info : infos) {
            String key = info.key;
            BottomItemView iconView = itemViews.get(key);
            if (iconView == null) {
                continue;
            }
            // Video-page palette: "video" gets the pressed icon and a white title, the other known
            // keys a #7C88A2 title; "lucky" keeps its normal icon here.
            switch (key) {
                case "home":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_home_video);
                    iconView.setTvItemTitleColor(Color.parseColor("#7C88A2"));
                    break;
                case "video":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_video_pressed);
                    iconView.setTvItemTitleColor(Color.parseColor("#FFFFFF"));
                    break;
                case "coin":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_task_video);
                    iconView.setTvItemTitleColor(Color.parseColor("#7C88A2"));
                    break;
                case "magic":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_magic_video);
                    iconView.setTvItemTitleColor(Color.parseColor("#7C88A2"));
                    break;
                case "lucky":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_lucky_normal);
                    iconView.setTvItemTitleColor(Color.parseColor("#7C88A2"));
                    break;
                case "me":
                    iconView.setIconRes(R.drawable.ic_bottom_nav_me_video);
                    iconView.setTvItemTitleColor(Color.parseColor("#7C88A2"));
                    break;
                default:
                    break;
            }
        }
    }
}
