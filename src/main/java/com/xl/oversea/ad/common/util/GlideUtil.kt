/*
 * Loads remote images into ImageViews with Glide in two styles: a plain load sized to the view,
 * and a circle-cropped bitmap load. Both return early when NetworkUtils reports no network,
 * leaving the view and the callback untouched. Otherwise the outcome goes to an optional
 * LoadCallback, and printAd writes a line for each result.
 */
package com.xl.oversea.ad.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import app.network.NetworkUtils
import com.bumptech.glide.load.engine.GlideException
import com.xl.oversea.ad.common.R

object GlideUtil {
    fun displayNormal(context: Context, targetImageView: ImageView, url: String, callback: LoadCallback? = null) {
        //断网 不加载
        if (!NetworkUtils.isNetworkAvailable(context)) {
            printAd("displayNormal offline，needn‘t load: $url")
            return
        }
        // The size comes from the view's width and height at the moment of the call, and one
        // background drawable serves as both placeholder and error image.
        Glide.with(context).load(url)
                .override(targetImageView.width, targetImageView.height)
                .placeholder(R.drawable.okad_bg)
                .error(R.drawable.okad_bg)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        //图片加载失败的回调
                        printAd("displayNormal onLoadFailed：$url")
                        callback?.onLoadFailure("GlideUtil displayNormal onLoadFailed")
                        // Returning false here and in onResourceReady lets Glide go on to put the
                        // error image or the loaded drawable into the view itself.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        //资源加载成功的回调
                        if (resource is com.bumptech.glide.load.resource.gif.GifDrawable) {
                            printAd("displayNormal onResourceReady: $url：播放次数为-1")
                            // A loop count of -1 is Glide's loop-forever value, so an animated ad
                            // keeps playing instead of stopping after its encoded repeat count.
                            resource.setLoopCount(-1)
                        }
                        callback?.onLoadSuccess()
                        return false
                    }
                })
                .into(targetImageView)
    }

    /**
     * 加载圆形图片
     */
    fun displayCircle(context: Context, targetImageView: ImageView, url: String, callback: LoadCallback? = null) {
        //断网 不加载
        if (!NetworkUtils.isNetworkAvailable(context)) {
            printAd("displayCircle offline，needn‘t load: $url")
            return
        }

        Glide.with(context).asBitmap().load(url)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.okad_bg)
                .into(object : ImageViewTarget<Bitmap>(targetImageView){

                    // No error drawable is set for this request, and this override does not call
                    // super, so the base target's own failure handling for the view is skipped.
                    override fun onLoadFailed(errorDrawable: Drawable?) {    //图片加载失败的回调
                        printAd("displayCircle onLoadFailed: $url")
                        callback?.onLoadFailure("GlideUtil displayCircle onLoadFailed")
                    }

                    override fun setResource(resource: Bitmap?) {   //资源加载成功的回调
                        // view is the ImageView given to the target's constructor, and the
                        // callback is notified every time this method runs.
                        view.setImageBitmap(resource)
                        callback?.onLoadSuccess()
                    }
                })
    }
}
