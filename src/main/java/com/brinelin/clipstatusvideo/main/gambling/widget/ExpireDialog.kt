/*
 * Tells the user that a gambling card has expired, showing two cut-off times and the valid
 * duration, and runs an ExpireCountdown while the dialog is open. onCreate builds the view and
 * then calls initData, which formats the times and starts the countdown; dismiss stops the
 * countdown before closing. Showing is skipped for a missing or destroyed context and is otherwise
 * reported as an enter_denied event.
 */
package com.brinelin.clipstatusvideo.main.gambling.widget

import common.TimeUtil

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.clip.main.feature.gambling.data.model.GamblingCard
import core.clip.status.main.gambling.report.GamblingReporter
import core.clip.status.main.gambling.widget.ExpireCloseClickListener
import core.clip.status.main.gambling.widget.ExpireCountdown
import core.clip.status.main.gambling.widget.IKnowClickListener
import core.clip.status.util.ResourceUtil
import common.util.CommonUtils as ScreenUtil

import com.brinelin.clip.status.video.R
import com.xl.oversea.ad.common.util.WeakHandler

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExpireDialog : AlertDialog {
    private var knowButton: LinearLayout? = null
    private var mExpireTime: TextView? = null
    private var closeView: ImageView? = null
    private var mLottoCard: GamblingCard? = null
    private var from: String? = null
    private var mExpireTimeMsg: String? = null
    private var mExpireSilTimeMsg: String? = null
    private var counter: Long = 0
    /**
     * Created together with the dialog, using this instance and a WeakHandler on the main looper;
     * dismiss() is where it is stopped.
     */
    private var countdownTimer =
        ExpireCountdown(this, WeakHandler(Looper.getMainLooper()))
    private var context: Context? = null

    constructor(
        context: Context?,
        from: String,
        card: GamblingCard?,
    ) : super(context) {
        this.context = context
        this.from = from
        this.mLottoCard = card
    }

    override fun dismiss() {
        // The countdown is stopped before the window is removed, on every dismissal that goes
        // through this method.
        countdownTimer.stop()
        super.dismiss()
    }

    fun initData() {
        // With no card, nothing is formatted, the countdown is not started and the text keeps its
        // layout value.
        val card = mLottoCard ?: return
        // expireTime and expireSilTime are seconds scaled to milliseconds and formatted in the
        // default time zone, so 3600 shows as 01:00 only where that zone is UTC.
        mExpireTimeMsg = SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        ).format(Date(card.expireTime * 1000))
        mExpireSilTimeMsg = SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        ).format(Date(card.expireSilTime * 1000))
        countdownTimer.start(1000, true)
        val template = ResourceUtil.getString(R.string.card_expire_time_detail)
        // The template receives, in order, the sil time, the expire time and the formatted
        // validDuration; the spread passes them as three separate format arguments.
        val text = String.format(
            template,
            *arrayOf(
                mExpireSilTimeMsg,
                mExpireTimeMsg,
                TimeUtil.formatTime(card.validDuration)
            )
        )
        mExpireTime?.text = text
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.gambling_expire_dialog, null)
        setContentView(rootView)
        knowButton = rootView.findViewById(R.id.iknow_btn)
        closeView = rootView.findViewById(R.id.close)
        mExpireTime = rootView.findViewById(R.id.expire_time)
        knowButton!!.setOnClickListener(IKnowClickListener(this))
        closeView!!.setOnClickListener(ExpireCloseClickListener(this))
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(BitmapDrawable())
            val lp = window.attributes
            lp.width = (ScreenUtil.getScreenWidth(context) * 0.77).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        // Runs last so mExpireTime is already found; if called earlier, the text would be skipped
        // while the countdown still started.
        initData()
    }

    override fun show() {
        val cxt = context ?: return
        if (cxt is AppCompatActivity && cxt.isDestroyed) {
            return
        }
        super.show()
        // A missing card is reported with type 0.
        GamblingReporter.reportExpireDialogShow(
            from,
            mLottoCard?.cardType ?: 0,
            "enter_denied"
        )
    }

    companion object
}
