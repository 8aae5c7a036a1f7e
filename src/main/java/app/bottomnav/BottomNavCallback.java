/*
 * Contract the bottom navigation code calls to add an item view, and to pass setLine a context,
 * dot count and source.
 */
package app.bottomnav;

import android.content.Context;

import com.brinelin.clipstatusvideo.main.bottomnav.BottomItemView;

/**
 * 底部导航条功能回调接口
 */
public interface BottomNavCallback {

    /**
     * 添加底部导航项
     * @param itemView 底部导航项
     */
    void addBottomItemView(BottomItemView itemView);

    void setLine(Context context, int dotCount, int source);
}
