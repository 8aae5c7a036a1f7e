/*
 * A dialog that shows a coin number and formatted guidance text. It sends a show report when
 * created and a click report for the close and go buttons, then dismisses itself after either
 * click. Both buttons cast a non-null listener to HomeGuidanceClickListener, so any listener
 * passed in must implement that interface. Only go calls back, through onConfirm.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.clip.core.config.AppConfig;
import com.app.main.home.guide.HomeGuidanceClickListener;
import app.clip.core.abtest.AbTestConfig;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.R.style;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

public class ConsumerGuidanceDialog extends XLBasicAlertDialog {
    public TextView descText;
    public TextView coinNumberText;
    public GuidanceClickListener clickListener;
    /**
     * The source label put into the show report and every click report.
     */
    public String from;

    public ConsumerGuidanceDialog(@NonNull Context context,String from) {
        super(context, style.ThemeCommonUI_Dialog);
        this.from = from;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.consumer_guidance_dialog);

        ImageView close = findViewById(R.id.close);
        View go = findViewById(R.id.go);
        descText = findViewById(R.id.desc);
        coinNumberText = findViewById(R.id.coin_number);

        close.setOnClickListener(v->{
            if (clickListener != null) {
                // the listener has no close callback, only the type is checked
                HomeGuidanceClickListener handler = (HomeGuidanceClickListener) clickListener;
            }
            // Reporting and dismissing happen whether or not a listener is set.
            reportClickEvent(from,"close");
            dismiss();
        });

        go.setOnClickListener(v->{
            if (clickListener != null) {
                ((HomeGuidanceClickListener) clickListener).onConfirm();
            }
            // The confirm callback runs before the report and the dismiss.
            reportClickEvent(from,"go");
            dismiss();
        });

        // Shows 999 when the raldador config is disabled. Larger configured values are capped, e.g.
        // 1500 shows 999. Values below 999 are not raised.
        int coinNumber = 999;
        if (AppConfig.getInstance().raldadorConfig.enabled){
            coinNumber = AppConfig.getInstance().raldadorConfig.coinNumber;
        }
        if(coinNumber > 999){
            coinNumber = 999;
        }
        // The text shows the capped value, and the same value is formatted into the description.
        coinNumberText.setText(coinNumber + "");

        CharSequence charSequence;
        // For any language but hi-IN, the fixed offsets color from index 19 up to seven characters
        // before the end, e.g. a 50-character string colors indices 19 to 42. hi-IN gets plain
        // text.
        if (!TextUtils.equals(AbTestConfig.Holder.INSTANCE.getLanguage(), "hi-IN")) {
            SpannableString sp = new SpannableString(String.format(getContext().getResources().getString(R.string.consumer_guidance_text),coinNumber));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE6000"));
            sp.setSpan(colorSpan, 19, sp.length() - 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            charSequence = sp;
        }else{
            charSequence = String.format(getContext().getResources().getString(R.string.consumer_guidance_text),coinNumber);
        }
        descText.setText(charSequence);
        // Sent on each onCreate with the same from value as the click reports.
        AnalyticsEvent showEvent = ReportUtils.newReport("vclip_homepage", "home_coin_popup_show");
        showEvent.put("from", from);
        ReportUtils.sendReport(showEvent);
    }

    public void setOnClickListener(GuidanceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An empty type; the dialog casts any instance to HomeGuidanceClickListener before use.
     */
    public interface GuidanceClickListener{

    }

    /**
     * Uses the same category as the show report, with clickid "close" or "go".
     */
    private void reportClickEvent(String from,String clickid){
        AnalyticsEvent event = ReportUtils.newReport("vclip_homepage", "home_coin_popup_click");
        event.put("from", from);
        event.put("clickid", clickid);
        ReportUtils.sendReport(event);
    }
}
