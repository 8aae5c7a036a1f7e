/*
 * Hides the maker activity's guest view once its animation ends. The start callback only defers to
 * the base adapter.
 */
package app.magic.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;

public class MagicMakerAnimatorListener extends AnimatorListenerAdapter {

    public final MagicMakerActivity activity;

    public MagicMakerAnimatorListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE also removes the view from layout. A cancelled animator still reaches
        // onAnimationEnd, so the view is hidden in that case too.
        MagicMakerActivity.getGuestView(activity).setVisibility(View.GONE);
    }
}
