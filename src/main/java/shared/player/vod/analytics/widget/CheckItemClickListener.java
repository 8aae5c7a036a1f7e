package shared.player.vod.analytics.widget;

import android.view.View;

import com.cyvolio.vodplayer.basic.widget.PlayQualityCheckItem;

/**
 * The click listener of a quality row. performClick has already toggled the row when it runs;
 * being set is what makes the click count as handled (View then plays the click sound itself).
 */
public class CheckItemClickListener implements View.OnClickListener {

    public final PlayQualityCheckItem item;

    public CheckItemClickListener(PlayQualityCheckItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
    }
}
