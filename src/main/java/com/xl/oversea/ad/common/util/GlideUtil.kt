package com.xl.oversea.ad.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import b.d.a.c_2
import b.d.a.c.DataSource
import b.d.a.c.b.r
import b.d.a.g.RequestListener
import b.d.a.g.a.ImageViewTarget
import b.d.a.g.a.Target
import analytics.AppUtils
import com.bumptech.glide.load.engine.GlideException
import com.xl.oversea.ad.common.R

object GlideUtil {
    /**
     * When offline it returns before building any request. In that case callback gets neither
     * onLoadSuccess nor onLoadFailure.
     */
    fun displayNormal(context: Context, targetImageView: ImageView, url: String, callback: LoadCallback? = null) {
        //断网 不加载
        if (AppUtils.isOffline(context)) {
            printAd("displayNormal offline，needn‘t load: $url")
            return
        }
        c_2.c(context).a(url)
                .b(targetImageView.width, targetImageView.height)
                .a(R.drawable.okad_bg)
                .b(R.drawable.okad_bg)
                .b(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        //图片加载失败的回调
                        printAd("displayNormal onLoadFailed：$url")
                        callback?.onLoadFailure("GlideUtil displayNormal onLoadFailed")
                        // Returning false lets the request still deliver its failure to the
                        // target. Returning true would mark it handled here.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        //资源加载成功的回调
                        if (resource is b.d.a.c.d.e.c_2) {
                            printAd("displayNormal onResourceReady: $url：播放次数为-1")
                            resource.a(-1)
                        }
                        callback?.onLoadSuccess()
                        // False leaves the drawable to be set on the target as usual.
                        return false
                    }
                })
                .a(targetImageView)
    }

    /**
     * 加载圆形图片
     */
    fun displayCircle(context: Context, targetImageView: ImageView, url: String, callback: LoadCallback? = null) {
        //断网 不加载
        if (AppUtils.isOffline(context)) {
            printAd("displayCircle offline，needn‘t load: $url")
            return
        }

        // The custom ImageViewTarget is what reports success and failure here, because no
        // RequestListener is attached.
        c_2.c(context).a().a(url)
                .c()
                .a(r.a)
                .a(R.drawable.okad_bg)
                .a(object : ImageViewTarget<Bitmap>(targetImageView){

                    override fun onLoadFailed(errorDrawable: Drawable?) {    //图片加载失败的回调
                        printAd("displayCircle onLoadFailed: $url")
                        callback?.onLoadFailure("GlideUtil displayCircle onLoadFailed")
                    }

                    override fun setResource(resource: Bitmap?) {   //资源加载成功的回调
                        // The bitmap is set before success is reported, so callers see the image
                        // already on the view.
                        view.setImageBitmap(resource)
                        callback?.onLoadSuccess()
                    }
                })
    }
}
