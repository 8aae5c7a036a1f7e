/*
 * Shows a search screen whose behaviour lives in a SearchPresenter that the activity feeds and
 * tears down. The start method packs the prefilled hit text and the source page into the intent.
 * onCreate inflates the layout, points the presenter at this activity, copies both extras into the
 * presenter and its search state, binds the view and fills the search bar, then sends a page-show
 * report. Touch-down events go to the presenter before normal dispatch. onDestroy tears down the
 * search bar and clears the presenter's references to the activity and its views.
 */
package com.brinelin.clipstatusvideo.main.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.search.presenter.SearchPresenter
import analytics.AppUtils
import app.report.util.ReportUtils
import com.brinelin.clip.status.video.R

class HotSearchActivity : AppCompatActivity() {

    private var pageFrom: String? = null
    private var hitText: String? = null
    private val presenter = SearchPresenter()

    /**
     * Only ACTION_DOWN is forwarded, and the event still goes through normal dispatch, so the
     * presenter never consumes touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            presenter.onTouchDown()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // hostActivity must be set before the next line, because getHostActivity reads it to
        // derive the page name.
        presenter.hostActivity = this
        presenter.pageName = presenter.getHostActivity().javaClass.simpleName
        AppUtils.setStatusBarTransparent(this)
        val view: View =
            layoutInflater.inflate(R.layout.activity_hot_search, null)
        setContentView(view)
        if (intent != null) {
            pageFrom = intent.getStringExtra(KEY_PAGE_FROM)
            hitText = intent.getStringExtra(KEY_HIT_TEXT)
            // A missing extra leaves pageFrom and hitText null, and the search state, when
            // present, is told the same value.
            presenter.pageFrom = pageFrom
            val searchState = presenter.searchState
            if (searchState != null) {
                searchState.updateFrom(presenter.pageFrom)
            }
        }
        presenter.bindView(view, true)
        val searching = presenter.isSearching
        presenter.hitText = hitText
        // TextUtils.isEmpty treats both null and "" as empty, so with no hit text the search bar
        // keeps its own initial text.
        if (!TextUtils.isEmpty(presenter.hitText)) {
            presenter.searchBar.setSearchText(presenter.hitText)
        }
        val event = ReportUtils.newReport("vclip_search", "search_page_show")
        event.put("from", pageFrom)
        ReportUtils.send(event)
    }

    override fun onDestroy() {
        // The search bar is destroyed and unregistered from the host lifecycle before the
        // references are cleared, because the later lines null out what these calls rely on.
        val searchBar = presenter.searchBar
        if (searchBar != null) {
            searchBar.onDestroy()
            if (presenter.hostLifecycle != null) {
                presenter.hostLifecycle.removeObserver(presenter.searchBar)
            }
        }
        // The presenter keeps fields that point at this activity and its content view, so they are
        // nulled to stop the destroyed screen from being held.
        presenter.contentView = null
        presenter.hostActivity = null
        presenter.resultListener = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_PAGE_FROM = "key_page_from"

        private const val KEY_HIT_TEXT = "key_hit_text"

        fun start(context: Context, hitText: String, from: String) {
            val intent = Intent(context, HotSearchActivity::class.java)
            intent.putExtra(KEY_PAGE_FROM, from)
            intent.putExtra(KEY_HIT_TEXT, hitText)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
