/*
 * Sends one "trending_word_show" event per trending word shown, carrying the from value given at
 * construction with the word's content, order and label.
 */
package app.search.report;

import app.clip.core.main.search.hot.view.trending.TrendingItem;
import app.util.ExposureCallback;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

import java.util.List;

public class TrendingWordReporter extends ExposureCallback<TrendingItem> {
    public String from;

    public TrendingWordReporter(String from) {
        super(true, 1);
        this.from = from;
    }

    @Override
    public void onItemsShown(List<TrendingItem> exData) {
        if (exData == null) {
            return;
        }
        if (exData.size() == 0) {
            return;
        }
        for (TrendingItem data : exData) {
            // A null item ends the whole loop, so items after it in the same list are not
            // reported, while earlier ones already were.
            if (data == null) {
                return;
            }
            String from = this.from;
            String word = data.content;
            int order = data.order;
            String label = data.label;
            AnalyticsEvent event = ReportUtils.newReport("vclip_search", "trending_word_show");
            event.put("from", from);
            event.put("content", word);
            event.put("order", order);
            event.put("label", label);
            ReportUtils.sendReport(event);
        }
    }
}
