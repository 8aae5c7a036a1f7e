package analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;

public class AnalyticsManagerTest {

    /** Records what it is asked to report once initialized. */
    static class ListReporter extends BaseReporter {
        final List<AnalyticsEvent> reported = new ArrayList<>();

        @Override
        public void initialize(Context context) {
            initialized = true;
        }

        @Override
        public void report(AnalyticsEvent event) {
            flush();
            reported.add(event);
        }
    }

    @After
    public void removeReporters() {
        AnalyticsManager.instance.reporters.clear();
    }

    @Test
    public void sentEventReachesEveryReporterWithItsParams() {
        ListReporter first = new ListReporter();
        ListReporter second = new ListReporter();
        first.initialize(null);
        second.initialize(null);
        AnalyticsManager.instance.reporters.add(first);
        AnalyticsManager.instance.reporters.add(second);

        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_share", "share_click");
        event.put("from", "detail");
        event.put("filesize", 2048L);
        event.add("count", 3);
        AnalyticsManager.instance.send(event);

        assertEquals(1, first.reported.size());
        assertSame(event, second.reported.get(0));
        assertEquals("vclip_share", event.name);
        assertEquals("share_click", event.params.get("attribute1"));
        assertEquals("2048", event.params.get("filesize"));
        assertEquals("3", event.params.get("count"));
        List<AnalyticsEvent> history = AnalyticsManager.instance.getHistory();
        assertSame(event, history.get(history.size() - 1));
    }

    @Test
    public void aNullActionIsSentAsEmptyAttributeButKeptAsNullLabel() {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_push", null);
        assertNull(event.label);
        assertEquals("", event.params.get("attribute1"));
        event.put("title", (String) null);
        assertTrue(event.params.containsKey("title"));
        assertNull(event.params.get("title"));
    }

    @Test
    public void eventsBeforeInitializationWaitForTheFlushAfterIt() {
        ListReporter late = new ListReporter();
        AnalyticsManager.instance.reporters.add(late);
        AnalyticsEvent early = AnalyticsEvent.newReport("vclip_homepage", "home_page_show");
        AnalyticsManager.instance.send(early);
        assertTrue(late.reported.isEmpty());

        late.initialize(null);
        AnalyticsManager.instance.flush();
        assertEquals(1, late.reported.size());
        assertSame(early, late.reported.get(0));
    }

    @Test
    public void aFailingReporterDoesNotStopTheOthers() {
        BaseReporter broken = new ListReporter() {
            @Override
            public void report(AnalyticsEvent event) {
                throw new IllegalStateException("down");
            }
        };
        broken.initialize(null);
        ListReporter working = new ListReporter();
        working.initialize(null);
        AnalyticsManager.instance.reporters.add(broken);
        AnalyticsManager.instance.reporters.add(working);

        AnalyticsManager.instance.send(AnalyticsEvent.newReport("vclip_like", "like"));
        assertEquals(1, working.reported.size());
    }

    @Test
    public void historyKeepsOnlyTheLatestEvents() {
        for (int i = 0; i < AnalyticsManager.HISTORY_SIZE + 5; i++) {
            AnalyticsManager.instance.record(AnalyticsEvent.newReport("e" + i, null));
        }
        List<AnalyticsEvent> history = AnalyticsManager.instance.getHistory();
        assertEquals(AnalyticsManager.HISTORY_SIZE, history.size());
        assertEquals("e" + (AnalyticsManager.HISTORY_SIZE + 4), history.get(history.size() - 1).name);
    }
}
