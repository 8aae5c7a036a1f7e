/*
 * Draws its image turned around its own center by an angle that grows on each draw, so the view
 * keeps spinning for as long as it is redrawn.
 */
package com.brinelin.clipstatusvideo.main.gambling.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

class RotateImageView : ImageView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Kept across draws. Each step adds 10 degrees and 370 resets to 0, so one full cycle takes 37
     * draws.
     */
    private var rotationAngle = 0f

    // Turns the image 10 degrees around its center on every draw and requests the next frame.
    public override fun onDraw(canvas: Canvas) {
        val top: Int = getTop()
        val left: Int = getLeft()
        val right: Int = getRight()
        val bottom: Int = getBottom()
        // The pivot is half the width and half the height, in the view's own coordinates.
        val px = (right - left) / 2f
        val py = (bottom - top) / 2f
        canvas.save()
        rotationAngle += 10f
        if (rotationAngle > 360) {
            rotationAngle = 0f
        }
        canvas.rotate(rotationAngle, px, py)
        super.onDraw(canvas)
        invalidate()
        canvas.restore()
    }
}
