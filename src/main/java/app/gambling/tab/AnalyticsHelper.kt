package app.gambling.tab

import android.content.Context
import analytics.event.AnalyticsManager
import app.analytics.AnalyticsEvent
import app.gambling.tab.data.AppConfig

/**
 * The card screens' page events ("vclip_lucky_page"): entered, the page shown (page 2 the cards),
 * the cards exposed, and the exchange state the screen opened with.
 */
object AnalyticsHelper {
    const val EVENT = "vclip_lucky_page"

    @JvmStatic
    fun reportEnter(context: Context) {
        send(context, AnalyticsEvent.newReport(EVENT, "page_enter"))
    }

    @JvmStatic
    fun reportPage(context: Context, page: Int) {
        send(context, AnalyticsEvent.newReport(EVENT, "page_show").put("page", page))
    }

    @JvmStatic
    fun reportExposure(context: Context, page: Int) {
        send(context, AnalyticsEvent.newReport(EVENT, "card_exposure").put("page", page))
    }

    @JvmStatic
    fun reportState(context: Context) {
        send(
            context, AnalyticsEvent.newReport(EVENT, "page_state")
                .put("round", AppConfig.getInstance().round)
                .put("status", AppConfig.getInstance().status)
        )
    }

    private fun send(context: Context, event: AnalyticsEvent) {
        AnalyticsManager.instance.send(event.put("screen", context.javaClass.simpleName))
    }
}
