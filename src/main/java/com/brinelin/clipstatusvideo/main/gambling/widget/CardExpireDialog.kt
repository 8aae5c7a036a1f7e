/*
 * Shows a centred notice dialog built from the dialog_card_expire layout, with its close icon
 * wired to a CloseClickListener that holds this dialog. onCreate sizes and positions the window.
 * show will not open the dialog over a destroyed AppCompatActivity, and the companion show builds
 * and shows one in a single call.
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
import androidx.appcompat.app.AppCompatActivity
import app.clip.core.main.gambling.widget.CloseClickListener
import analytics.AppUtils
import com.brinelin.clip.status.video.R

class CardExpireDialog(private val context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_card_expire, null)
        setContentView(view)
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener(CloseClickListener(this))
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // An empty BitmapDrawable replaces the default dialog background, so only the layout's
            // own drawing shows.
            window.setBackgroundDrawable(BitmapDrawable())
            val params = window.attributes
            // The width is 77% of the screen, truncated: a screen 1080 px wide gives 831.
            params.width = (AppUtils.getScreenWidth(context) * 0.77).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun show() {
        if (context is AppCompatActivity) {
            if ((context as AppCompatActivity).isDestroyed) {
                return
            }
        }
        super.show()
    }

    companion object {
        fun show(context: Context) {
            CardExpireDialog(context).show()
        }
    }
}
