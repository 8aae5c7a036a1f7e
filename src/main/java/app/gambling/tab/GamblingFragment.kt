/*
 * Shows a scrolling list of cards under coin and rupee balance headers, an expiry countdown and a
 * refresh banner, and keeps them in step with a presenter and a balance stream. When the page
 * becomes visible, onVisibleToUser subscribes balanceObserver, creates a GamblingPresenter and
 * asks it to load. The presenter answers through setAdapterList, which stores the round and
 * balances in AppConfig, redraws the headers, restarts the countdown, and either fills CardAdapter
 * or shows the error view. The lateinit views are assigned in onCreateView, so setAdapterList,
 * onVisibleToUser and onDestroy depend on it having run first. Playback state is set by
 * startPlayingVisibleItem and cleared by stopPlayback when the fragment pauses.
 */
package app.gambling.tab

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.feed.adapter.PageContainerFragment
import app.feed.adapter.PageFragment
import app.gambling.tab.adapter.CardAdapter
import app.gambling.tab.contract.GamblingView
import app.gambling.tab.data.AppConfig
import app.gambling.tab.config.BalanceState
import app.gambling.tab.helper.BlinkHelper
import app.gambling.tab.helper.GamblingCardService
import app.gambling.tab.helper.NumberFormatter
import app.gambling.tab.holder.CoinViewHolder
import app.gambling.tab.holder.VideoViewHolder
import app.gambling.tab.stat.AdapterParams
import app.gambling.tab.stat.ExchangeTracker
import base.lib.app.common.toast.ToastHelper
import app.magic.report.BroadcastReporter
import app.network.NetworkUtils

import app.base.AppContext
import app.base.common.util.thread.TaskExecutor
import app.widget.toast.ToastUtils

import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.gambling.mvp.GamblingPresenter
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog
import com.xl.basic.xlui.widget.ErrorBlankView
import com.brinelin.clipstatusvideo.resource.module.PostResource
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView
import com.xl.oversea.ad.common.util.WeakHandler

import java.util.concurrent.locks.ReentrantLock

/**
 * Implements GamblingView, so the presenter reports results back through setAdapterList and
 * loadBalance.
 */
class GamblingFragment : PageContainerFragment(), GamblingView {
    /**
     * Passed to adapterParams, CardAdapter, the presenter and the trackers. CardAdapter and the
     * presenter receive an empty string if this is null.
     */
    var tabName: String? = "lucky_win_tab"

    var refreshContainer: RelativeLayout? = null
    var refreshText: TextView? = null
    var refreshIcon: ImageView? = null
    var coinTitleLayout: LinearLayout? = null
    var rupeeTitleLayout: LinearLayout? = null
    var coinText: TextView? = null
    var rupeeText: TextView? = null
    var expireLayout: LinearLayout? = null
    var expireHourText: TextView? = null
    var expireMinText: TextView? = null
    var expireSecText: TextView? = null
    var coinExchangeDialog: CoinExchangeDialog? = null
    lateinit var mRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RefreshExRecyclerView
    lateinit var mLoadingView: ProgressBar
    lateinit var mErrorBlankContainer: FrameLayout
    lateinit var mErrorBlankView: ErrorBlankView
    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var mAdapter: CardAdapter
    /**
     * A new presenter is created every time the page becomes visible. Until then it is null, so
     * refreshData and requestBalance do nothing.
     */
    var presenter: GamblingPresenter? = null
    /**
     * Only one countdown runs at a time: setAdapterList cancels the previous timer before starting
     * a new one, and onDestroy cancels the last one.
     */
    var countDownTimer: CountDownTimer? = null
    var subscription: io.reactivex.disposables.Disposable? = null
    val adapterParams = AdapterParams()
    /**
     * Rebuilt from each response's exchangeRate in setAdapterList. refreshBalanceLabels redraws
     * the headers from it.
     */
    var balanceState = BalanceState()
    /**
     * Set in onDestroy. showNewCardPrompt and the new-card toasts check it so they do not touch a
     * finished fragment.
     */
    var destroyed = false
    /**
     * elapsedRealtime stamp taken when visibility changes. Zero means no visible span is open, so
     * onInvisibleToUser reports a duration only once per stamp.
     */
    var lastResumeTime: Long = 0

    /**
     * startPlayingVisibleItem sets playing, playingView and playTicks together. stopPlayback
     * resets playTicks and stops playTimer.
     */
    var playing = false
    var playingView: View? = null
    var playTicks = 0
    var scaleXAnimator: ObjectAnimator? = null
    var scaleYAnimator: ObjectAnimator? = null

    var cardListState = 2

    /**
     * Registered in onCreate and unregistered in onDestroy. It ignores a null context, a null
     * intent and any action other than ACTION_REFRESH_PAGE.
     */
    val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            intent ?: return
            if (TextUtils.equals("ACTION_REFRESH_PAGE", intent.action)) {
                refreshData()
            }
        }
    }

    /**
     * Subscribed on the main-thread scheduler each time the page becomes visible.
     */
    var balanceObserver: io.reactivex.Observer<Int> = NewCardObserver(this)

    val fetchCallback: GamblingNetFetcher.ExchangeListener = ExchangeFinishListener(this)

    val playTimer: PlayTimer

    /**
     * playTimer is a val, so it must be assigned here. Its handler is built on the main looper,
     * which keeps its ticks on the UI thread.
     */
    init {
        val mainLooper = Looper.getMainLooper()
        val lock = ReentrantLock()
        WeakHandler.ChainedRef(lock, null)
        playTimer = PlayTimer(this, WeakHandler.ExecHandler(mainLooper))
    }

    /**
     * Picks the first fully visible row. If no row is fully visible, the position is NO_POSITION,
     * findViewByPosition returns null and nothing starts. Only coin and video rows start the
     * one-second playTimer, with playTicks counting from zero.
     */
    fun startPlayingVisibleItem() {
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            val child = layoutManager.findViewByPosition(position)
            if (child != null && (mRecyclerView.getChildViewHolder(child) is CoinViewHolder || mRecyclerView.getChildViewHolder(
                    child
                ) is VideoViewHolder)
            ) {
                playingView = child
                playing = true
                playTicks = 0
                playTimer.start(1000L, true)
                val message = "start play position=$position"
            }
        }
    }

    /**
     * Registration happens here rather than in onCreateView so that it matches the unregistration
     * in onDestroy, once per fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("ACTION_REFRESH_PAGE")
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(refreshReceiver, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gambling_tab, container, false)

        refreshContainer = view.findViewById(R.id.refresh_rl)
        refreshText = view.findViewById(R.id.refresh_tv)
        refreshIcon = view.findViewById(R.id.refresh_icon)
        coinTitleLayout = view.findViewById(R.id.ll_title_coin)
        rupeeTitleLayout = view.findViewById(R.id.ll_title_rupee)
        coinText = view.findViewById(R.id.tv_title_coin)
        rupeeText = view.findViewById(R.id.tv_title_rupee)
        expireLayout = view.findViewById(R.id.ll_expire)
        expireHourText = view.findViewById(R.id.tv_expire_hour)
        expireMinText = view.findViewById(R.id.tv_expire_min)
        expireSecText = view.findViewById(R.id.tv_expire_sec)

        expireLayout?.setOnClickListener(TabExpireClickListener(this))
        coinTitleLayout?.setOnClickListener(TabCoinClickListener(this))
        rupeeTitleLayout?.setOnClickListener(TabRupeeClickListener(this))
        refreshContainer?.setOnClickListener(TabRefreshClickListener(this))

        // Shows the balance saved in preferences (default 0) with the stored rupee value, so the
        // headers have numbers before any network reply.
        AppConfig.instance().run {
            updateBalance(prefs().getLong(prefKey, 0), rupees)
        }

        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        val refreshPromptView: RefreshPromptView = view.findViewById(R.id.refresh_prompt_view)

        mErrorBlankContainer = view.findViewById(R.id.error_blank_container)
        mErrorBlankView = view.findViewById(R.id.error_blank_layout)
        mErrorBlankView.run {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            layoutParams = params
            init(this@GamblingFragment.context, R.layout.gambling_error)
        }
        mLoadingView = view.findViewById(R.id.loading_view)

        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.run {
            // Load-more starts enabled. setAdapterList turns it off when a successful response has
            // ok set, and refreshData turns it back on.
            setHasFixedSize(true)
            setLoadMoreRefreshEnabled(true)
            itemAnimator?.addDuration = 500
            layoutManager = mLayoutManager
        }

        adapterParams.tabName = tabName
        mAdapter = CardAdapter(tabName ?: "", adapterParams)
        // Stable ids let RecyclerView keep row views across notifyDataSetChanged, which
        // onVisibleToUser calls on every visibility change.
        mAdapter.setHasStableIds(true)
        mAdapter.onCardRefreshListener = RefreshListener(this)
        mAdapter.onItemClickListener = CardClickListener(this)
        mRecyclerView.adapter = mAdapter

        mRecyclerView.setOnRefreshListener(PullRefreshListener(this))
        mRecyclerView.addOnScrollListener(ScrollListener(this))

        // Pull-to-refresh starts enabled. setAdapterList disables it whenever the list ends up
        // empty.
        mRefreshLayout.apply {
            isEnabled = true
            setColorSchemeResources(R.color.gambling_loading_color)
        }.also {
            it.setOnRefreshListener(RefreshLayoutListener(this))
        }

        return view
    }

    /**
     * destroyed is set before the receiver, subscription and countdown are torn down, so callbacks
     * arriving during teardown see it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter.release()
        destroyed = true

        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(refreshReceiver)

        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }

        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    /**
     * Receives each load result. A null response or list takes the error path and returns early.
     * Otherwise the balances and countdown update, the list is replaced only on success, and the
     * empty or error view is chosen from the final item count. Tracking is reported only when
     * fetchType is 1.
     */
    override public fun setAdapterList(
        responseData: GamblingNetFetcher.CardListResponse?,
        dataList: List<PostResource>?,
        newCount: Int, fetchType: Int
    ) {
        // Either argument may be null. If only dataList is null, the response's round and message
        // are still reported. If responseData is null, round 0 is reported.
        if (responseData == null || dataList == null) {
            mAdapter.dataList.clear()
            mAdapter.notifyDataSetChanged()

            hideLoading()
            mRecyclerView.setLoadMoreRefreshing(false)
            mRefreshLayout.isRefreshing = false
            mRefreshLayout.isEnabled = false

            showErrorBlank(false)

            if (fetchType == 1) {
                ExchangeTracker.reportShow(
                    responseData?.round ?: 0, 1, "machine"
                )
                ExchangeTracker.reportResult(
                    tabName, responseData?.round ?: 0,
                    if (!mAdapter.hasCards()) "empty" else "card",
                    if (responseData != null && !responseData.isSuccess()) responseData.message else null
                )
            }

            return
        } else {
            // Round and balances are written to AppConfig before the toast and list update, so
            // other readers of AppConfig see the new values.
            AppConfig.instance().round = responseData.round
            balanceState.update(responseData.exchangeRate)
            AppConfig.instance().balance = balanceState.coin
            AppConfig.instance().rupees = balanceState.rupee
            updateBalance(balanceState.coin, balanceState.rupee)

            if (!destroyed && context != null) {
                // Toast text depends on newCount. For example, 0 shows "No More Cards Yet" and 3
                // shows "3 new cards updated!". A negative count shows no toast.
                if (newCount == 0) ToastHelper.show(
                    context!!,
                    "No More Cards Yet",
                    Toast.LENGTH_SHORT
                ) else if (newCount > 0) ToastHelper.show(
                    context!!,
                    "$newCount new cards updated!",
                    Toast.LENGTH_SHORT
                )
            }

            // expireAfter is read as seconds. For example, 90 gives a 90000 ms countdown that
            // ticks every 1000 ms.
            countDownTimer?.cancel()
            countDownTimer =
                CountDownTask(this, responseData, responseData.expireAfter * 1000L, 1000L).start()
        }

        mRecyclerView.setLoadMoreRefreshing(false)
        mRefreshLayout.isEnabled = true
        mRefreshLayout.isRefreshing = false
        hideLoading()

        // On failure the previous cards stay in the adapter. Only a success replaces them and
        // refreshes their items.
        if (responseData.isSuccess()) {
            if (responseData.ok) {
                mRecyclerView.setLoadMoreRefreshEnabled(false)
            }
            mAdapter.setData(dataList)
            mAdapter.refreshItems()
        }

        // The final item count decides the view: an empty adapter shows the error view and locks
        // pull-to-refresh, while a non-empty one hides both error views.
        if (mAdapter.itemCount <= 0) {
            mRefreshLayout.isEnabled = false
            showErrorBlank(false)
        } else {
            mRefreshLayout.isEnabled = true
            mErrorBlankContainer.visibility = View.GONE
            mErrorBlankView.visibility = View.GONE
        }

        if (fetchType == 1) {
            ExchangeTracker.reportShow(
                AppConfig.instance().round, 1, "machine"
            )
            ExchangeTracker.reportResult(
                tabName, AppConfig.instance().round,
                if (!mAdapter.hasCards()) "empty" else "card",
                if (!responseData.isSuccess()) responseData.message else null
            )
        }
    }

    /**
     * A true flag resubscribes balanceObserver, creates a fresh presenter, loads with fetchType 1,
     * sends the enter, page, exposure and state reports, and posts DelayedStartTask after four
     * seconds. Every call, whatever the flag, redraws the list, requests the balance, may start a
     * title blink, updates the current row and posts PlayTickTask one second later.
     */
    override fun onVisibleToUser(isVisibleToUser: Boolean) {
        super.onVisibleToUser(isVisibleToUser)
        lastResumeTime = SystemClock.elapsedRealtime()

        if (isVisibleToUser) {
            GamblingCardService.getInstance().balanceObservable!!.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(balanceObserver)
            presenter = GamblingPresenter(this, tabName ?: "")
            presenter?.loadData(1)
            val context = context!!
            AnalyticsHelper.reportEnter(context)
            AnalyticsHelper.reportPage(context, 2)
            AnalyticsHelper.reportExposure(context, 2)
            AnalyticsHelper.reportState(context)
            val delayedTask = DelayedStartTask(context)
            TaskExecutor.handler.postDelayed(delayedTask, 4000L)
        }

        mAdapter.notifyDataSetChanged()
        presenter?.requestBalance()

        // Status 2 blinks the rupee title, status 3 the coin title
        if (AppConfig.instance().status == 2) {
            BlinkHelper.getInstance().startBlink(rupeeTitleLayout!!, false)
        } else if (AppConfig.instance().status == 3) {
            BlinkHelper.getInstance().startBlink(coinTitleLayout!!, true)
        }

        updateLastVisibleItem()
        mRecyclerView.postDelayed(PlayTickTask(this), 1000)
    }

    /**
     * Reports how long the tab was visible, measured from the stamp taken in onVisibleToUser, then
     * clears the stamp.
     */
    override fun onInvisibleToUser(isInvisibleToUser: Boolean) {
        super.onInvisibleToUser(isInvisibleToUser)
        if (lastResumeTime > 0) {
            BroadcastReporter.reportBottomTabDuration(
                "lucky",
                SystemClock.elapsedRealtime() - lastResumeTime
            )

            lastResumeTime = 0L
        }
    }

    /**
     * Returns null because this container has no inner page fragment.
     */
    override fun getPageFragment(): PageFragment? {
        return null
    }

    /**
     * Hides the spinner first so it never shows over the error view. The error view's click
     * listener is replaced with a fresh retry listener on every call.
     */
    fun showErrorBlank(isLoadMore: Boolean) {
        hideLoading()

        mErrorBlankContainer.visibility = View.VISIBLE
        val retryListener = SubscribeRefreshListener(this)
        mErrorBlankView.visibility = View.VISIBLE
        mErrorBlankView.setClickListener(retryListener)
    }

    /**
     * Marks the current row in the adapter. For example, with a list height of 1000, an item
     * height of 200 and the last item's top at 920 relative to the list, 1000 - 100 <= 920, so the
     * previous row becomes current.
     */
    fun updateLastVisibleItem() {
        if (mLayoutManager is LinearLayoutManager) {
            val lastVisibleItem = (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            val v = mLayoutManager.findViewByPosition(lastVisibleItem)
            if (v != null) {
                val location = IntArray(2)
                v.getLocationInWindow(location)
                val listLocation = IntArray(2)
                mRecyclerView.getLocationInWindow(listLocation)
                // The last item counts as visible only when its middle is inside the list
                if (mRecyclerView.height - v.height / 2f <= location[1] - listLocation[1]) {
                    mAdapter.setCurrentPosition(lastVisibleItem - 1)
                } else {
                    mAdapter.setCurrentPosition(lastVisibleItem)
                }
            }
        }
    }

    /**
     * With a network, or with no context to check, it asks the presenter to refresh and re-enables
     * load-more. Otherwise it shows a toast and stops the pull spinner.
     */
    fun refreshData() {
        if (context == null || NetworkUtils.isNetworkAvailable(context!!)) {
            presenter?.refresh()

            mRecyclerView.setLoadMoreRefreshEnabled(true)
        } else {
            ToastUtils.show(context)

            mRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Hands the new card count and rupees to BalanceObserver through TaskExecutor instead of
     * changing views in this call.
     */
    override fun loadBalance(
        tag: String, newCards: Long,
        rupees: Float
    ) {
        TaskExecutor.post(BalanceObserver(this, newCards, rupees))
    }

    /**
     * Only the stored 600 ms scale animators can be cancelled here. The 300 ms pair from
     * startScaleAnimation is not kept in any field.
     */
    fun stopPlayback() {
        playTicks = 0
        playTimer.stop()
        scaleXAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }
        scaleYAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }
    }

    fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }

    /**
     * Shows the new-card text with its icon, while updateExpireBanner hides that icon and shows
     * the countdown text.
     */
    fun showNewCardPrompt() {
        if (!destroyed) {
            refreshText?.text = AppContext.get().getString(R.string.gambling_get_new_card)
            refreshContainer?.visibility = View.VISIBLE
            refreshIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the banner from whatever the three expiry views currently show, so it reflects the
     * countdown's last tick. For example, "01", "05" and "09" become 01:05:09 in the font colour.
     * The banner is hidden when all cards are done or none is active.
     */
    fun updateExpireBanner() {
        if (!mAdapter.isAllCardsDone() && mAdapter.hasActiveCards()) {
            val expireText = String.format(
                AppContext.get().getString(R.string.gambling_expire_new_card) + " <font color=\"#FF4A3D\">%s",
                expireHourText?.text.toString() + ":" + expireMinText?.text.toString() + ":" + expireSecText?.text
            )
            refreshText?.text = Html.fromHtml(expireText)

            refreshIcon?.visibility = View.GONE
            refreshContainer?.visibility = View.VISIBLE
        } else {
            refreshContainer?.visibility = View.GONE
        }
    }

    fun refreshBalanceLabels() {
        updateBalance(balanceState.coin, balanceState.rupee)
    }

    /**
     * The header views are null before onCreateView, so calls made earlier change nothing.
     */
    fun updateBalance(coins: Long, rupees: Float) {
        coinText?.text = NumberFormatter.format(coins)
        rupeeText?.text = NumberFormatter.format(rupees)
    }

    /**
     * Both pairs run in one AnimatorSet with an accelerating interpolator. The 600 ms X and Y
     * animators are stored so that stopPlayback can cancel them.
     */
    fun startScaleAnimation(view: View?) {
        if (view == null) return

        val animatorSet = AnimatorSet()

        scaleXAnimator = createScaleAnimator(view, "scaleX", 1.0f, 0.9f, 600L)

        scaleYAnimator = createScaleAnimator(view, "scaleY", 1.0f, 0.9f, 600L)

        animatorSet.apply {
            play(scaleXAnimator).with(scaleYAnimator)

            play(createScaleAnimator(view, "scaleX", 1.0f, 0.85f, 300L))
                .with(createScaleAnimator(view, "scaleY", 1.0f, 0.85f, 300L))

            interpolator = AccelerateInterpolator()
        }.start()
    }

    // Animates the property from the start value to the end value and back
    fun createScaleAnimator(
        view: View?,
        propertyName: String?,
        from: Float,
        to: Float,
        duration: Long
    ): ObjectAnimator {
        // Three keyframes run the property there and back in one pass. For example, 1.0 to 0.9 to
        // 1.0 over 600 ms, played once with no repeat.
        val animatorShadow: ObjectAnimator = ObjectAnimator.ofFloat(view, propertyName, from, to, from)
        animatorShadow.duration = duration
        animatorShadow.repeatCount = 0
        return animatorShadow
    }

    /**
     * Attaches an empty Bundle so that arguments is never null for this fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(): GamblingFragment {
            return GamblingFragment().apply { arguments = Bundle() }
        }
    }
}
