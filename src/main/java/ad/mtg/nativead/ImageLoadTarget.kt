/*
 * Receives the Glide bitmap for the ad's content image and finishes the image path of a show: it
 * displays the bitmap or the error drawable, records the material end-show timestamp, and
 * registers the ad container with the native handler for the campaign.
 */
package ad.mtg.nativead

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import base.lib.app.common.toast.ToastHelper

class ImageLoadTarget(view: ImageView, private val ad: MtgNativeAd, context: Context,
                      private val imageView: ImageView, private val container: ConstraintLayout) : ImageViewTarget<Bitmap>(view) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
        imageView.setImageBitmap(resource)
        ad.recordMaterialEndShowTimestamp()
        ad.nativeHandler?.registerView(container, ad.campaign)
    }

    /**
     * Left empty so the base class sets nothing itself; onResourceReady puts the bitmap on
     * imageView directly.
     */
    override fun setResource(resource: Bitmap?) {
    }

    /**
     * A failed load still ends the show the same way as success, so the container is registered
     * even when only the error drawable is shown.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        ToastHelper.showErrorToast()
        imageView.setImageDrawable(errorDrawable)
        ad.recordMaterialEndShowTimestamp()
        ad.nativeHandler?.registerView(container, ad.campaign)
    }

}
