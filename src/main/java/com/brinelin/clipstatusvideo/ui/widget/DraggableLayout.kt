/*
 * Floating layout that the user drags around the screen. It takes every touch away from its
 * children, moves itself with layout() while the finger moves, and keeps itself inside horizontal
 * and vertical bounds. On release after a drag it snaps to the nearer side edge through placeAt.
 * lastLeft and lastTop carry the last drag position from the move step to the release step, and
 * clickable decides whether the release counts as a drag or falls through as a normal click.
 * Positions can be written to and read back from a BaseSpConfig.
 */
package com.brinelin.clipstatusvideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import analytics.AppUtils
import common.log.LogUtil
import app.video.tab.reward.VideoTabFragment
import app.clip.core.config.prefs.BaseSpConfig
import app.video.clip.ui.widget.SnapRunnable
import app.report.util.ReportUtils
import kotlin.math.abs

class DraggableLayout : RelativeLayout {
    var lastLeft = 0
    var lastTop = 0

    var downX = 0f
    var downY = 0f

    private val screenWidth: Int

    private val sideOverhang: Int

    private val verticalMargin: Int

    var mOnSaveListener: OnSaveListener? = null

    private val screenHeight: Int

    private var clickable = true

    constructor(context: Context) : super(context)

    /**
     * Intercepting every event means the children never receive touches; all of them go to
     * onTouchEvent below.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    init {
        screenWidth = AppUtils.screenWidth(context)
        screenHeight = AppUtils.screenHeight(context)
        // The 22dp horizontal overhang and the 36dp top and bottom margin are converted to pixels
        // once, here.
        sideOverhang = AppUtils.dp(22f)
        verticalMargin = AppUtils.dp(36f)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                clickable = true
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // event.x is relative to this view, and the view moves along with the finger, so
                // the delta is the step since the last move rather than since the press.
                val deltaX = event.x - downX
                val deltaY = event.y - downY

                var l: Int = (left + deltaX).toInt()
                var r: Int = l + width
                var t: Int = (top + deltaY).toInt()
                var b: Int = t + height

                // With width 200 and sideOverhang 66 on a 1080-wide screen, l stays at or above
                // -66 and r at or below 1146, so at most 66 pixels hang off either side.
                if(l < -sideOverhang) {
                    l = -sideOverhang
                    r = l + width
                } else if(r > screenWidth + sideOverhang) {
                    r = screenWidth + sideOverhang
                    l = r - width
                }
                if(t < verticalMargin) {
                    t = verticalMargin
                    b = t + height
                } else if(b > screenHeight - verticalMargin) {
                    b = screenHeight - verticalMargin
                    t = b - height
                }
                layout(l, t, r, b)

                lastLeft = l
                lastTop = t

                // Movement over 3 pixels on either axis marks this touch as a drag.
                if (abs(deltaX) > 3 || abs(deltaY) > 3) {
                    clickable = false
                }
                
            }
            MotionEvent.ACTION_UP -> {
                // Only a drag snaps. The view's centre is compared with the screen's centre:
                // lastLeft 300 and width 200 give 400, which is at most 540 on a 1080 screen, so
                // the view goes to -66..134. Otherwise its left lands at 1080+66-200 = 946.
                if (!clickable) {
                    // snap to the nearer horizontal edge
                    if(lastLeft + width / 2 <= screenWidth / 2) {
                        placeAt(-sideOverhang, lastTop, width - sideOverhang, lastTop + height)
                    } else {
                        placeAt(screenWidth + sideOverhang - width, lastTop, screenWidth + sideOverhang, lastTop + height)
                    }
                    post(SnapRunnable(this))
                    ReportUtils.sendReport(ReportUtils.newReport("vclip_video", "coin_button_move").put("from", VideoTabFragment.from))
                    // Returning true consumes the release so a drag never also fires a click; a
                    // plain tap falls through to super.onTouchEvent.
                    return true
                }
            }
            else -> {}
        }

        return super.onTouchEvent(event)
    }

    fun placeAt (left: Int, top: Int, right: Int, bottom: Int)
    {
        // The view is positioned by margins from the parent's top-left, and the negative right
        // margin lets it reach past the parent's right edge. Assigning layoutParams requests a new
        // layout.
        val lp = LayoutParams(right - left, bottom - top)
        lp.addRule(ALIGN_PARENT_LEFT, -1)
        lp.addRule(ALIGN_PARENT_TOP, -1)
        lp.setMargins(left, top, -sideOverhang, 0)
        layoutParams = lp
    }

    fun resetViewLocation(info: BaseSpConfig?) {
        if (info != null) {
            val left: Int = info.mSharedPreferences.getInt(info.leftKey, 0)
            // A stored left or top of 0, which is also the default when nothing was saved, leaves
            // the view where it is.
            if (left == 0) {
                return
            }
            val right: Int = info.mSharedPreferences.getInt(info.rightKey, 0)
            val top: Int = info.mSharedPreferences.getInt(info.topKey, 0)
            if (top == 0) {
                return
            }
            val bottom: Int = info.mSharedPreferences.getInt(info.bottomKey, 0)
            LogUtil.buildLog("L=", left, ", T=", top, ", R=").append(right).append(", B=").append(bottom).toString()
            placeAt(left, top, right, bottom)
        }
    }

    fun saveViewLocation(info: BaseSpConfig?) {
        LogUtil.buildLog("left=").append(left).append(", top=").append(top).append(", right=").append(right).append(", bottom=").append(bottom).toString()
        // The current bounds are stored under the four keys; with a null info nothing is written.
        info?.let { it.mSharedPreferences.putInt(it.leftKey, left) }
        info?.let { it.mSharedPreferences.putInt(it.rightKey, right) }
        info?.let { it.mSharedPreferences.putInt(it.topKey, top) }
        info?.let { it.mSharedPreferences.putInt(it.bottomKey, bottom) }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OnSaveListener {
        fun onSave()
    }
}
