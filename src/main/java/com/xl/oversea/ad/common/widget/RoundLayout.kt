/*
 * Clips the children, but not the layout's own background, to a rounded rectangle that is rebuilt
 * on every size change.
 */
package com.xl.oversea.ad.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout whose content is clipped to rounded corners (8dp), for the ad containers of
 * dialogs and web pages.
 */
class RoundLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Computed once from the screen density: at density 3 the radius is 24 px.
     */
    private val radius = 8 * context.resources.displayMetrics.density
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        // Before the first size change the path is empty, so drawing skips the clip.
        if (!clipPath.isEmpty) {
            canvas.clipPath(clipPath)
        }
        super.dispatchDraw(canvas)
        // Restoring drops the clip before the foreground and scrollbars are drawn.
        canvas.restoreToCount(save)
    }
}
