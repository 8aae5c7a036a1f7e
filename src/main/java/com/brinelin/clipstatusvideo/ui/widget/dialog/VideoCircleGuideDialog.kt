/*
 * Full-width guide dialog that plays a Lottie animation and offers a button to close it. onCreate
 * builds the view and wires the button and animation listeners. show starts the animation once the
 * view is ready, and dismiss stops it and tells the caller's listener.
 */
package com.brinelin.clipstatusvideo.ui.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import analytics.AppUtils
import app.video.clip.ui.widget.dialog.GetItClickListener
import app.video.clip.ui.widget.dialog.GuideAnimatorListener
import app.video.clip.ui.widget.dialog.StartAnimationRunnable
import com.airbnb.lottie.LottieAnimationView
import com.brinelin.clip.status.video.R

class VideoCircleGuideDialog(private val context: Context) : AlertDialog(context) {

    interface OnDismissListener {
        fun onDismiss()
    }

    var mListener: OnDismissListener? = null

    private var mGetItBtn: Button? = null
    private var mAnimationView: LottieAnimationView? = null

    /**
     * On each call the animation is cancelled and the listener notified, after the window is gone.
     */
    override fun dismiss() {
        super.dismiss()
        if (mAnimationView != null) {
            mAnimationView!!.cancelAnimation()
        }
        if (mListener != null) {
            mListener!!.onDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(R.layout.dialog_video_circle_guide, null)
        setContentView(rootView)

        setCanceledOnTouchOutside(false)

        mGetItBtn = rootView.findViewById(R.id.get_it_btn)
        mGetItBtn?.setOnClickListener(GetItClickListener(this))
        mAnimationView = rootView.findViewById(R.id.animation_view)
        mAnimationView?.addAnimatorListener(GuideAnimatorListener(this))


        // An empty BitmapDrawable replaces the default dialog frame. Width and height are set
        // after setContentView so the dialog spans the screen width.
        window?.setBackgroundDrawable(BitmapDrawable())
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    override fun show() {
        super.show()
        // super.show runs onCreate on the first show, so mAnimationView is already set here.
        // Posting delays the start until after the current pass, once the view has been laid out.
        mAnimationView?.post(StartAnimationRunnable(this))
    }

    companion object {
        fun show(context: Context, listener: OnDismissListener) {
            // Nothing is shown for a context that is no longer alive, and the listener is set
            // before show.
            if (AppUtils.isContextAlive(context)) {
                VideoCircleGuideDialog(context).apply {
                    this.mListener = listener
                    show()
                }
            }
        }
    }
}
