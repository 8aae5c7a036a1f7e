/*
 * Shows a vertical list of cards with coin and rupee balances, an expiry countdown and a bar that
 * prompts a refresh. onCreate reads the "from" extra, registers a local receiver for
 * ACTION_REFRESH_PAGE, subscribes to the balance stream and builds the presenter, then initView
 * sets up views and initData asks for the first load. The presenter answers through the
 * GamblingView callbacks. setAdapterList stores the balance, shows a toast, restarts the expiry
 * countdown and then fills the list or shows the error view. The press animation on coin and video
 * cards starts in resumeAnimation through the play timer and stops in stopAnimation when the
 * screen pauses. mShowRefreshToast is shared between the broadcast receiver and setAdapterList.
 */
package com.brinelin.clipstatusvideo.main.gambling

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.gambling.tab.AnalyticsHelper
import app.gambling.tab.CardScreenNewCardObserver
import app.gambling.tab.BalanceTask
import app.gambling.tab.CoinClickListener
import app.gambling.tab.DelayedTask
import app.gambling.tab.ExpireClickListener
import app.gambling.tab.ExpireCountDown
import app.gambling.tab.FetchCallback
import app.gambling.tab.ItemClickListener
import app.gambling.tab.CardScreenPlayTimer
import app.gambling.tab.RefreshClickListener
import app.gambling.tab.RefreshExListener
import app.gambling.tab.ResumeTask
import app.gambling.tab.RetryListener
import app.gambling.tab.RupeeClickListener
import app.gambling.tab.CardScreenScrollListener
import app.gambling.tab.SwipeRefreshListener
import app.gambling.tab.adapter.CardAdapter
import app.gambling.tab.data.AppConfig
import app.gambling.tab.config.BalanceState
import app.gambling.tab.contract.GamblingView
import app.gambling.tab.stat.AdapterParams
import app.gambling.tab.stat.ExchangeTracker
import app.gambling.tab.helper.BlinkHelper
import app.gambling.tab.helper.GamblingCardService
import app.gambling.tab.helper.NumberFormatter
import app.gambling.tab.holder.CoinViewHolder
import app.gambling.tab.holder.VideoViewHolder
import base.lib.app.common.toast.ToastHelper
import analytics.AppUtils
import app.base.common.util.thread.TaskExecutor
import app.widget.toast.ToastUtils
import app.network.NetworkUtils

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
 * Acts as the GamblingView for GamblingPresenter, and passes itself to each helper listener, task
 * and timer it creates.
 */
class GamblingImmersiveActivity : AppCompatActivity(), GamblingView {
    /**
     * Subscribed in onCreate to the card service's balance observable, with delivery on the main
     * thread.
     */
    private var balanceObserver: io.reactivex.Observer<Int> =
        CardScreenNewCardObserver(this)
    private val fetchCallback =
        FetchCallback(this)
    /**
     * playing and elapsed are set when resumeAnimation starts the play timer; elapsed is set back
     * to 0 in stopAnimation.
     */
    var playing: Boolean = false
    var elapsed: Int = 0
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var scaleAnimatorSet: AnimatorSet? = null
    var playingView: View? = null
    var mFrom: String? = null
    private var coinTitleLayout: LinearLayout? = null //金币显示区
    private var rupeeTitleLayout: LinearLayout? = null //卢比显示区
    private var coinTitleText: TextView? = null //金币显示
    private var rupeeTitleText: TextView? = null //卢比显示
    private var expireLayout: LinearLayout? = null
    var mTvExpireHour: TextView? = null
    var mTvExpireMin: TextView? = null
    var mTvExpireSec: TextView? = null
    private var mRefreshRl: RelativeLayout? = null
    private var refreshText: TextView? = null
    private var refreshIcon: ImageView? = null
    /**
     * Its from field is filled in initRecyclerView before the adapter is built with it.
     */
    private val adapterParams = AdapterParams()
    /**
     * Updated from each card-list response's exchange rate; its coin and rupee values are saved to
     * AppConfig and shown in the title bar.
     */
    var mRate: BalanceState =
        BalanceState()

    private var mode: Int = 2
    /**
     * Set to false by the refresh broadcast so that the next setAdapterList skips its toast once,
     * then goes back to true.
     */
    private var mShowRefreshToast: Boolean = true
    var coinExchangeDialog: CoinExchangeDialog? = null
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RefreshExRecyclerView
    lateinit var mLoadingView: ProgressBar
    private lateinit var mErrorBlankContainer: FrameLayout
    private lateinit var mErrorBlankView: ErrorBlankView
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mAdapter: CardAdapter
    lateinit var mPresenter: GamblingPresenter
    /**
     * Holds the running ExpireCountDown; it is cancelled before each replacement and in onDestroy
     * so that only one countdown ticks.
     */
    private var timer: CountDownTimer? = null

    companion object {
        const val KEY_FROM = "key_from"
        const val ACTION_REFRESH_PAGE = "ACTION_REFRESH_PAGE"
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android
         * requires that flag to start an activity from such a context.
         */
        fun start2(context: Context, from: String) {
            val intent = Intent(context, GamblingImmersiveActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Handles only ACTION_REFRESH_PAGE from the local broadcast manager: it refreshes the list
     * without the "new cards" toast. It is registered in onCreate and unregistered in onDestroy.
     */
    private var mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) {
                return
            }
            if (TextUtils.equals(ACTION_REFRESH_PAGE, intent.action)) {
                mShowRefreshToast = false
                refresh()
            }
        }
    }

    /**
     * Disposed in onDestroy if it is set and not yet disposed.
     */
    var disposable: io.reactivex.disposables.Disposable? = null

    /**
     * The play timer posts through a handler bound to the main looper, so its callbacks run on the
     * UI thread.
     */
    private var mHandlerTime: CardScreenPlayTimer = run {
        val mainLooper = Looper.getMainLooper()
        val lock = ReentrantLock()
        WeakHandler.ChainedRef(lock, null)
        CardScreenPlayTimer(this, WeakHandler.ExecHandler(mainLooper))
    }

    /**
     * Picks the card treated as current: the last visible item if at least half of it lies inside
     * the list, otherwise the one before it. It only acts with a LinearLayoutManager and when the
     * view at that position is laid out.
     */
    fun updateCurrentItem() {
        val lm = mLayoutManager
        if (lm is LinearLayoutManager) {
            val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
            // 获取最后一个可见位置对应的itemView
            val itemView =
                mLayoutManager.findViewByPosition(lastVisibleItemPosition)
            // 判断itemView的一半是否进入了RecyclerView的可见区域
            if (itemView != null) {
                val location = IntArray(2)
                itemView.getLocationInWindow(location)
                val listLocation = IntArray(2)
                mRecyclerView.getLocationInWindow(listLocation)
                // The item's top inside the list is compared with the RecyclerView height
                // less half the item height. With a height of 1600 and an item of 800, a top at
                // 1100 counts as shown (1100 < 1200), while a top at 1300 falls back to the
                // previous position.
                val isItemVisible =
                    mRecyclerView.height - itemView.height / 2f > location[1] - listLocation[1]
                val currPosition = if (isItemVisible) {
                    lastVisibleItemPosition
                } else {
                    // If position 0 is the last visible item and less than half of it shows, -1 is
                    // passed to the adapter.
                    lastVisibleItemPosition - 1
                }
                mAdapter.setCurrentPosition(currPosition)
            }
        }
    }

    /**
     * Starts the play timer for the first fully visible card, and only when that card is a coin or
     * video holder. When no item is fully visible, no view is found and nothing starts.
     */
    fun resumeAnimation() {
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val view = layoutManager.findViewByPosition(firstPosition)
            if (view != null) {
                // 只有可播放动画的卡片才开始计时
                if (mRecyclerView.getChildViewHolder(view) !is CoinViewHolder
                    && mRecyclerView.getChildViewHolder(view) !is VideoViewHolder
                ) {
                    return
                }
                // The timer state is reset here, so each start counts elapsed from zero.
                playingView = view
                playing = true
                elapsed = 0
                mHandlerTime.start(1000L, true)
                val message = "start play position=$firstPosition"
            }
        }
    }

    /**
     * Shows the prompt bar with its icon and the "new card" text.
     */
    fun setNotificationNewCard() {
        refreshText?.text = getString(R.string.gambling_get_new_card)
        mRefreshRl?.visibility = View.VISIBLE
        refreshIcon?.visibility = View.VISIBLE
    }

    /**
     * When some cards are not yet done and some are still active, the bar shows the expiry text
     * with the countdown time appended in red, without the icon. In every other case the bar is
     * hidden.
     */
    fun setNotificationNoCard() {
        if (!mAdapter.isAllCardsDone()) {
            if (mAdapter.hasActiveCards()) {
                refreshText?.let {
                    // With the countdown fields at 01, 05 and 09, the %s becomes "01:05:09" inside
                    // the font tag. Html.fromHtml then renders it coloured.
                    val format = getString(R.string.gambling_expire_new_card) + " <font color=\"#FF4A3D\">%s"
                    val time = mTvExpireHour?.text.toString() + ":" +
                            mTvExpireMin?.text.toString() + ":" +
                            mTvExpireSec?.text.toString()
                    val text = String.format(format, time)
                    it.text = Html.fromHtml(text)
                }
                refreshIcon?.visibility = View.GONE
                mRefreshRl?.visibility = View.VISIBLE
                return
            }
        }
        mRefreshRl?.visibility = View.GONE
    }

    private fun transferNum() {
        showBalance(mRate.coin, mRate.rupee)
    }

    fun stopAnimation() {
        elapsed = 0
        // Animators are ended (back at full size) only while running, and elapsed is cleared so
        // the next start counts from zero.
        mHandlerTime.stop()
        scaleAnimatorSet?.let {
            if (it.isStarted) {
                it.end()
            }
        }
        scaleXAnimator?.let {
            if (it.isRunning) {
                it.end()
            }
        }
        scaleYAnimator?.let {
            if (it.isRunning) {
                it.end()
            }
        }
    }

    fun addLifecycleObserver() {
    }

    fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }

    /**
     * Checked at each place where swipe-refresh is enabled again; it returns true here.
     */
    fun isEnabledRefresh(): Boolean {
        return true
    }

    /**
     * Must run before the presenter and the adapter are created, since both are given mFrom, with
     * an empty string when the extra is absent.
     */
    fun handlerIntent() {
        intent?.let {
            mFrom = it.getStringExtra(KEY_FROM)
        }
    }

    fun initData() {
        mPresenter.loadData(1)
    }

    /**
     * Binds the list, error and loading views, wires the adapter and the list's refresh and scroll
     * listeners, and sets up the swipe layout. It is called at the end of initView.
     */
    fun initRecyclerView() {
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = findViewById(R.id.recyclerView)
        val refreshPromptView: RefreshPromptView = findViewById(R.id.refresh_prompt_view)
        mErrorBlankContainer = findViewById(R.id.error_blank_container)
        mErrorBlankView = findViewById(R.id.error_blank_layout)
        mErrorBlankView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        mErrorBlankView.init(this, R.layout.gambling_error)
        mLoadingView = findViewById(R.id.loading_view)
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setLoadMoreRefreshEnabled(true)
        // Inserted cards animate in over 500 ms.
        mRecyclerView.itemAnimator?.addDuration = 500L
        mRecyclerView.layoutManager = mLayoutManager
        adapterParams.from = mFrom
        mAdapter = CardAdapter(mFrom ?: "", adapterParams)
        // Stable ids let the RecyclerView match holders to cards across the notifyDataSetChanged
        // calls made in onResume.
        mAdapter.setHasStableIds(true)
        mAdapter.onItemClickListener = ItemClickListener(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setOnRefreshListener(RefreshExListener(this))
        mRecyclerView.addOnScrollListener(CardScreenScrollListener(this))

        mRefreshLayout.isEnabled = isEnabledRefresh()
        mRefreshLayout.setColorSchemeResources(R.color.gambling_loading_color)
        mRefreshLayout.setOnRefreshListener(SwipeRefreshListener(this))
    }

    /**
     * Binds the title, expiry and prompt views and their click listeners. It shows the cached
     * balance before any network answer arrives, then builds the list.
     */
    fun initView() {
        mRefreshRl = findViewById(R.id.refresh_rl)
        refreshText = findViewById(R.id.refresh_tv)
        refreshIcon = findViewById(R.id.refresh_icon)

        coinTitleLayout = findViewById(R.id.ll_title_coin)
        rupeeTitleLayout = findViewById(R.id.ll_title_rupee)
        coinTitleText = findViewById(R.id.tv_title_coin)
        rupeeTitleText = findViewById(R.id.tv_title_rupee)

        expireLayout = findViewById(R.id.ll_expire)
        mTvExpireHour = findViewById(R.id.tv_expire_hour)
        mTvExpireMin = findViewById(R.id.tv_expire_min)
        mTvExpireSec = findViewById(R.id.tv_expire_sec)

        expireLayout?.setOnClickListener(ExpireClickListener(this))
        coinTitleLayout?.setOnClickListener(CoinClickListener(this))
        rupeeTitleLayout?.setOnClickListener(RupeeClickListener(this))
        mRefreshRl?.setOnClickListener(RefreshClickListener(this))

        AppConfig.getInstance().let {
            // Coins default to 0 when nothing has been stored yet.
            val coins = it.getPrefs().getLong(it.coinKey, 0L)
            showBalance(coins, AppConfig.getInstance().getRupees())
        }

        initRecyclerView()
    }

    /**
     * Posts the update to the UI thread, so the presenter may call it from any thread.
     */
    override fun loadBalance(key: String?, coins: Long, rupees: Float) {
        TaskExecutor.runOnUiThread(BalanceTask(this, coins, rupees))
    }

    /**
     * The intent must be read before the presenter is built, and initView must run before
     * initData, because setAdapterList uses the list and error views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setupStatusBar(this)
        setContentView(R.layout.activity_gambling_immersive)
        handlerIntent()
        val intentFilter = IntentFilter(ACTION_REFRESH_PAGE)
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter)
        // The !! throws if the card service has no balance observable.
        GamblingCardService.getInstance().balanceObservable!!.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(balanceObserver)

        mPresenter = GamblingPresenter(this, mFrom ?: "")
        initView()
        initData()
        AnalyticsHelper.reportEnter(this)
        AnalyticsHelper.reportPage(this, 2)
        AnalyticsHelper.reportExposure(this, 2)

        AnalyticsHelper.reportState(this)
        // DelayedTask runs on the main handler four seconds after creation.
        TaskExecutor.mainHandler.postDelayed(DelayedTask(this), 4000L)
    }

    /**
     * Releases the adapter, the broadcast receiver, the subscription handle and the expiry
     * countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter.release()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        timer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // 停止所有动画
        stopAnimation()
    }


    /**
     * Redraws all cards, requests a fresh balance, restores the title blink for exchange states 2
     * and 3, and recomputes the current card. The play timer starts again one second later through
     * ResumeTask.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.notifyDataSetChanged()

        mPresenter.requestBalance()

        //判断是否处于闪动状态
        if ((AppConfig.getInstance().exchangeState == 2)) {
            // The !! throws if initView did not find the title layouts.
            BlinkHelper.getInstance().startBlink((rupeeTitleLayout)!!, false)
        } else if ((AppConfig.getInstance().exchangeState == 3)) {
            BlinkHelper.getInstance().startBlink((coinTitleLayout)!!, true)
        }
        updateCurrentItem()
        mRecyclerView.postDelayed(ResumeTask(this), 1000L)
    }


    /**
     * 刷新卡片列表
     */
    fun refresh() {
        // Without a network this only shows a toast and stops the swipe spinner; the presenter is
        // not called.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork(this)
            mRefreshLayout.isRefreshing = false
            return
        }
        mPresenter.refresh()
        // Re-enables load-more, which setAdapterList turns off when a successful response has ok
        // set.
        mRecyclerView.setLoadMoreRefreshEnabled(true)
    }


    /**
     * Applies a card-list result from the presenter. A null response or null list clears the cards
     * and shows the error view. Otherwise it saves the balance, shows the toast, restarts the
     * countdown and replaces the cards only on success. A reportType of 1 also sends the show and
     * result stats.
     */
    override fun setAdapterList(
        resp: GamblingNetFetcher.CardListResponse?,
        datas: List<PostResource?>?,
        newCount: Int,
        reportType: Int
    ) {

        if (resp == null || datas == null) {
            mAdapter.dataList.clear();
            mAdapter.notifyDataSetChanged();
            hideLoading()
            mRecyclerView.setLoadMoreRefreshing(false)
            mRefreshLayout.isRefreshing = false
            mRefreshLayout.isEnabled = false
            showError(false)
            if (reportType == 1) {
                // The round falls back to 0 when resp itself is null.
                ExchangeTracker.reportShow(resp?.round ?: 0, 1, "machine")
                ExchangeTracker.reportResult(
                    mFrom,
                    resp?.round ?: 0,
                    if (!mAdapter.hasCards()) "empty" else "card",
                    if (resp != null && !resp.isSuccess()) resp.message else null
                )
            }
            return
        }
        AppConfig.getInstance().round = resp.round
        mRate.update(resp.exchangeRate)
        AppConfig.getInstance().saveCoins(mRate.coin)
        AppConfig.getInstance().saveRupees(mRate.rupee)
        showBalance(mRate.coin, mRate.rupee)
        // The toast depends on newCount. With a count of 3 it shows "3 new cards updated!", with 0
        // it shows "No More Cards Yet", and a negative count shows nothing. A refresh started by
        // broadcast skips the toast once.
        if (!mShowRefreshToast) {
            mShowRefreshToast = true
        } else if (newCount == 0) {
            ToastHelper.show(this, "No More Cards Yet", 0)
        } else if (newCount > 0) {
            ToastHelper.show(this, "${newCount} new cards updated!", 0)
        }
        timer?.cancel()
        // expireAfter is in seconds and is turned into milliseconds, with a tick every second. An
        // expireAfter of 90 gives a countdown of 90000 ms.
        timer = ExpireCountDown(
            this, resp, (resp.expireAfter * 1000).toLong(), 1000L
        ).start()
        mRecyclerView.setLoadMoreRefreshing(false)
        mRefreshLayout.isEnabled = isEnabledRefresh()
        mRefreshLayout.isRefreshing = false
        hideLoading()
        // A failed response keeps the previous cards. A successful one with ok set turns off
        // load-more before the cards are replaced.
        if (resp.isSuccess()) {
            if (resp.ok) {
                mRecyclerView.setLoadMoreRefreshEnabled(false)
            }
            mAdapter.setData(datas)
            mAdapter.refreshItems()
        }
        // An empty adapter disables swipe-refresh and shows the error view; otherwise both error
        // views are hidden.
        if (mAdapter.getItemCount() <= 0) {
            mRefreshLayout.isEnabled = false
            showError(false)
        } else {
            mRefreshLayout.isEnabled = isEnabledRefresh()
            mErrorBlankContainer.visibility = View.GONE
            mErrorBlankView.visibility = View.GONE
        }
        if (reportType == 1) {
            ExchangeTracker.reportShow(AppConfig.getInstance().round, 1, "machine")
            ExchangeTracker.reportResult(
                mFrom,
                AppConfig.getInstance().round,
                if (!mAdapter.hasCards()) "empty" else "card",
                if (!resp.isSuccess()) resp.message else null
            )
        }
    }

    fun showBalance(coins: Long, rupees: Float) {
        coinTitleText?.text = NumberFormatter.format((coins))
        rupeeTitleText?.text = NumberFormatter.format(rupees)
    }

    /**
     * Hides loading and shows the error view with a RetryListener; the isNetError argument does
     * not change what is shown.
     */
    fun showError(isNetError: Boolean) {
        hideLoading()
        mErrorBlankContainer.visibility = View.VISIBLE
        val listener = RetryListener(this)
        mErrorBlankView.visibility = View.VISIBLE
        mErrorBlankView.setClickListener(listener)
    }

    /**
     * Runs two phases on both axes. First the view scales 1 to 0.9 and back over 600 ms. When the
     * first X animator ends, it scales 1 to 0.85 and back over 300 ms. The set's
     * AccelerateInterpolator is applied to every child animator.
     */
    fun playScaleAnimation(view: View?) {
        if (view == null) {
            return
        }
        val animatorSet = AnimatorSet()
        scaleAnimatorSet = animatorSet
        // These two animators are kept in fields so stopAnimation can end them if they are
        // running.
        scaleXAnimator = createScaleAnimator(view, "scaleX", 1f, 0.9f, 600L)
        scaleYAnimator = createScaleAnimator(view, "scaleY", 1f, 0.9f, 600L)
        // 第一个动画：正常尺寸->0.9倍，正常尺寸->0.9倍
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)


        // 第二个动画：正常尺寸->0.85倍，正常尺寸->0.85倍
        animatorSet.play(createScaleAnimator(view, "scaleX", 1f, 0.85f, 300L))
            .with(createScaleAnimator(view, "scaleY", 1f, 0.85f, 300L))
            .after(scaleXAnimator)

        // 设置加速插值器
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.start()
    }

    /**
     * The three keyframes from, to, from bring the view back to its starting scale. With
     * repeatCount 0 the animator makes a single pass.
     */
    fun createScaleAnimator(
        target: View,
        propertyName: String,
        from: Float,
        to: Float,
        duration: Long
    ): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            target,
            propertyName,
            from,
            to,
            from
        ).apply {
            this.duration = duration
            repeatCount = 0
        }
    }
}
