/*
 * Shows a bottom dialog that converts a game-coin or cash balance at the server's rate and submits
 * the exchange. create logs the open, builds the dialog from a type, an origin label, a source id
 * and a BalanceState, attaches an ExchangeListener, and shows it. onCreate fills in the rate, the
 * balance and the converted sum for type 3 (diamond) or type 2 (rupee), and fixes the amount to
 * send. submitExchange checks the network, then passes that amount, the type and the listener to a
 * fresh GamblingNetFetcher. ExchangeTracker events mark the open, the show, the submit and a
 * failure when offline.
 */
package com.brinelin.clipstatusvideo.main.gambling.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.AppContext
import app.network.NetworkUtils
import app.widget.toast.ToastUtils
import app.gambling.tab.helper.NumberFormatter
import app.clip.core.main.gambling.model.BalanceState
import app.clip.core.main.gambling.report.ExchangeTracker
import app.clip.core.main.gambling.widget.ExchangeClickListener
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

class CoinExchangeDialog : AlertDialog {
    private lateinit var mContext: Context
    private var type = TYPE_RUPEE
    private var amount: Long = 0L
    /**
     * Stays -1 unless the full constructor sets it. It is passed unchanged to every tracking call.
     */
    private var sourceId = -1
    private var rate: BalanceState? = null
    private var exchangeAView: TextView? = null
    private var exchangeBView: TextView? = null
    private var exchangeAIconSmall: ImageView? = null
    private var exchangeAIcon: ImageView? = null
    private var exchangeASum: TextView? = null
    private var exchangeALabel: TextView? = null
    private var exchangeBSum: TextView? = null
    private var exchangeButton: TextView? = null
    private var listener: GamblingNetFetcher.ExchangeListener? = null
    private var from: String? = null

    /**
     * This is the only constructor that sets mContext, which onCreate and show both read. A dialog
     * made with the single-argument constructor alone throws as soon as either one reads the
     * uninitialized lateinit.
     */
    constructor(context: Context, type: Int, from: String, sourceId: Int, rate: BalanceState) : this(context) {
        this.mContext = context
        this.type = type
        this.rate = rate
        this.from = from
        this.sourceId = sourceId
    }

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_coin_exchange, null)
        setContentView(view)
        exchangeAView = view.findViewById(R.id.exchange_a)
        exchangeBView = view.findViewById(R.id.exchange_b)
        exchangeAIconSmall = view.findViewById(R.id.exchange_a_icon_s)
        exchangeAIcon = view.findViewById(R.id.exchange_a_icon)
        exchangeASum = view.findViewById(R.id.exchange_a_sum)
        exchangeALabel = view.findViewById(R.id.exchange_a_text)
        exchangeBSum = view.findViewById(R.id.exchange_b_sum)
        exchangeButton = view.findViewById(R.id.exchange_btn)
        // The rate is shown as den against num, and the converted sum is total × num / den in
        // floating point. For example, 1000 coins at n 1 and d 100 gives 10.0 before
        // NumberFormatter formats it. A zero denominator gives Infinity or NaN rather than an
        // exception.
        if (type == TYPE_DIAMOND) {
            exchangeAView?.text = rate?.diamondRateDen.toString()
            exchangeBView?.text = rate?.diamondRateNum.toString()
            exchangeAIconSmall?.setImageResource(R.drawable.gambling_home_coin)
            exchangeAIcon?.setImageResource(R.drawable.gambling_home_coin)
            exchangeASum?.text = rate?.diamondTotal.toString()
            exchangeALabel?.setText(R.string.my_game_coin)
            var temp = (rate?.diamondTotal ?: 0L) * 1.0
            temp *= (rate?.diamondRateNum ?: 0)
            exchangeBSum?.text = NumberFormatter.format(temp / (rate?.diamondRateDen ?: 0))
            amount = rate?.diamondTotal ?: 0L
        } else if (type == TYPE_RUPEE) {
            exchangeAView?.text = rate?.rupeeRateDen.toString()
            exchangeBView?.text = rate?.rupeeRateNum.toString()
            exchangeAIconSmall?.setImageResource(R.drawable.gambling_home_rupee)
            exchangeAIcon?.setImageResource(R.drawable.gambling_home_rupee)
            exchangeASum?.text = rate?.rupeeTotal.toString()
            exchangeALabel?.setText(R.string.my_cash)
            var temp = (rate?.rupeeTotal ?: 0.0f) * 1.0
            temp *= (rate?.rupeeRateNum ?: 0)
            exchangeBSum?.text = NumberFormatter.format(temp / (rate?.rupeeRateDen ?: 0))
            // The rupee amount is the balance truncated: 12.75 is sent as 12.
            amount = rate?.rupeeTotal?.toLong() ?: 0L
        }
        exchangeButton?.setOnClickListener(ExchangeClickListener(this))
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(BitmapDrawable())
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setWindowAnimations(R.style.share_dialog_animation)
        }
        // The default is filled in only after the views are populated, so it affects later reads
        // of rate, not the text set above.
        if (rate == null) {
            rate = BalanceState()
        }
    }

    fun setListener(listener: GamblingNetFetcher.ExchangeListener): CoinExchangeDialog {
        this.listener = listener
        return this
    }

    /**
     * The submit event is tracked before the network check, so an offline attempt logs both submit
     * and fail. When offline, nothing is sent.
     */
    fun submitExchange() {
        ExchangeTracker.trackSubmit(from, sourceId, typeName(type), "transfer")
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            // 提交失败
            ExchangeTracker.trackFail(from, sourceId, typeName(type), "fail", AppContext.getAppContext().getString(R.string.commonui_no_network_toast))
            ToastUtils.showNetworkError(AppContext.getContext())
            return
        }
        // A new fetcher with an empty tag is made for each submission. listener!! throws if
        // setListener was never called; create always calls it.
        val fetcher = GamblingNetFetcher("")
        fetcher.exchange(amount, type, listener!!)
    }

    /**
     * Returns silently over a destroyed activity, and the show event is tracked only after the
     * dialog has actually been shown.
     */
    override fun show() {
        if (mContext is AppCompatActivity) {
            if ((mContext as AppCompatActivity).isDestroyed) {
                return
            }
        }
        super.show()
        ExchangeTracker.trackShow(from, sourceId, typeName(type))
    }

    companion object {
        const val TYPE_FAIL = -1
        const val TYPE_RUPEE = 2
        const val TYPE_DIAMOND = 3

        /**
         * The open event is tracked before the dialog is built, so it is logged even when show
         * then returns early over a destroyed activity.
         */
        fun create(context: Context, type: Int, from: String, sourceId: Int, rate: BalanceState, listener: GamblingNetFetcher.ExchangeListener): CoinExchangeDialog {
            ExchangeTracker.trackOpen(from, sourceId, typeName(type))
            val exchange = CoinExchangeDialog(context, type, from, sourceId, rate).setListener(listener)
            exchange.show()
            return exchange
        }

        /**
         * Only TYPE_RUPEE maps to "cash". Every other value, including TYPE_DIAMOND and TYPE_FAIL,
         * maps to "golds".
         */
        fun typeName(type: Int): String {
            return if (type == TYPE_RUPEE) "cash" else "golds"
        }
    }
}
