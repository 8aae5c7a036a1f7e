package app.lib.widget.popup.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;

/**
 * A guide tip shown next to a view: a round bubble (bubbleView), a small arrow (arrowView) and
 * the tip's text, laid out in a RelativeLayout the caller may rearrange after init(). style 1 is
 * a dark tip, any other style the app's accent colour.
 */
public class TipPopupWindow extends PopupWindow {

    public static class Config {
        public final String text;

        public Config(String text) {
            this.text = text;
        }
    }

    public final Context hostContext;
    public final Config config;
    public final int style;
    public RelativeLayout contentView;
    public View bubbleView;
    public View arrowView;
    public TextView textView;

    public TipPopupWindow(Context context, Config config, int style) {
        super(context);
        this.hostContext = context;
        this.config = config;
        this.style = style;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                hostContext.getResources().getDisplayMetrics());
    }

    /** Builds the views; nothing shows until showAsDropDown. */
    public void init() {
        int color = style == 1 ? Color.argb(0xCC, 0, 0, 0) : hostContext.getResources().getColor(R.color.colorAccent);
        contentView = new RelativeLayout(hostContext);

        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(color);
        bubbleView = new View(hostContext);
        bubbleView.setId(View.generateViewId());
        bubbleView.setBackground(round);
        contentView.addView(bubbleView, new RelativeLayout.LayoutParams(dp(24), dp(24)));

        arrowView = new View(hostContext);
        arrowView.setBackgroundColor(color);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp(8), dp(8));
        arrowParams.addRule(RelativeLayout.BELOW, bubbleView.getId());
        contentView.addView(arrowView, arrowParams);

        textView = new TextView(hostContext);
        textView.setText(config.text);
        textView.setTextColor(Color.WHITE);
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(dp(6));
        box.setColor(color);
        textView.setBackground(box);
        textView.setPadding(dp(12), dp(8), dp(12), dp(8));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, bubbleView.getId());
        contentView.addView(textView, textParams);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Where the anchor's left edge falls inside this tip when it is shown at xOff from the anchor:
     * the tip stays on screen, so near the screen's edges the anchor moves within it. yOff is not
     * used for the horizontal place.
     */
    public int calcOffset(View anchor, int xOff, int yOff) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = hostContext.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int left = Math.max(0, Math.min(location[0] + xOff, screenWidth - width));
        return location[0] - left;
    }
}
