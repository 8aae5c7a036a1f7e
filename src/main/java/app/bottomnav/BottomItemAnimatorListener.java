/*
 * Restarts each finished animation after a 2000 ms delay, posted on the handler that
 * BottomItemView.getMainHandler returns for the item, so the animation repeats with a pause.
 */
package app.bottomnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brinelin.clipstatusvideo.main.bottomnav.BottomItemView;

/**
 * 底部项，添加重复播放
 */
public class BottomItemAnimatorListener extends AnimatorListenerAdapter {

    public final BottomItemView itemView;

    public BottomItemAnimatorListener(BottomItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation's own start is posted, so the same animator instance replays after each
        // end.
        BottomItemView.getMainHandler(itemView).postDelayed(animation::start, 2000);
    }
}
