/*
 * Shows a centered confirmation with the exchanged sum and reports its appearance. Its
 * check-reward button closes the dialog and opens the configured reward page. showExchangeSuccess
 * builds the dialog with every report field and shows it in one call.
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

import app.clip.core.config.AppConfig as GlobalConfigure
import core.clip.status.main.gambling.report.GamblingReporter
import core.clip.status.main.gambling.widget.CheckRewardClickListener
import core.clip.status.main.gambling.widget.ExchangeCloseClickListener
import core.clip.status.web.WebPageLauncher
import common.util.CommonUtils as ScreenUtil

import com.brinelin.clip.status.video.R

class ExchangeSuccessDialog : AlertDialog {
    private var context: Context? = null
    private var exchangeSumView: TextView? = null
    private var checkRewardBtn: TextView? = null
    private var closeView: ImageView? = null
    private var exchangeSum: Int? = null
    private var mFrom: String? = null
    private var mTypeReport: String? = null
    /**
     * Stays -1 when only the one-argument constructor is used.
     */
    private var mRound = -1

    /**
     * This constructor leaves the private context null, so a dialog built with it alone returns
     * from show() without appearing.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        exchangeSum: Int,
        from: String,
        round: Int,
        type: String,
    ) : this(context) {
        this.context = context
        this.exchangeSum = exchangeSum
        this.mFrom = from
        this.mRound = round
        this.mTypeReport = type
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_coin_exchange_success, null)
        setContentView(rootView)
        exchangeSumView = rootView.findViewById(R.id.exchange_sum)
        checkRewardBtn = rootView.findViewById(R.id.check_reward_btn)
        closeView = rootView.findViewById(R.id.close)
        exchangeSumView!!.text = exchangeSum.toString()
        checkRewardBtn!!.setOnClickListener(CheckRewardClickListener(this))
        // Both listeners receive this dialog; the !! calls throw if the layout lacks these ids.
        closeView!!.setOnClickListener(ExchangeCloseClickListener(this))
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(BitmapDrawable())
            val lp = window.attributes
            // Sized like the other gambling dialogs: 77% of screen width, with the height wrapped
            // to the content.
            lp.width = (ScreenUtil.getScreenWidth(context) * 0.77).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }

    override fun show() {
        // Skips showing when the context is missing or its AppCompatActivity is destroyed. A null
        // type is reported as an empty string.
        val cxt = context ?: return
        if (cxt is AppCompatActivity && cxt.isDestroyed) {
            return
        }
        super.show()
        GamblingReporter.reportExchangeSuccessShow(
            mFrom,
            mRound,
            mTypeReport ?: ""
        )
    }

    /**
     * Dismisses before launching, and passes the source tag as the launcher's last argument.
     */
    fun checkReward() {
        dismiss()
        WebPageLauncher.launch(
            context,
            GlobalConfigure.getInstance().gamblingConfig.rewardUrl,
            "",
            mFrom
        )
    }

    companion object {
        fun showExchangeSuccess(
            context: Context,
            exchangeSum: Int,
            from: String,
            round: Int,
            type: String,
        ) {
            ExchangeSuccessDialog(context, exchangeSum, from, round, type).show()
        }
    }
}
