/*
 * Shows a native ad as one feed row for a PostResource that carries an OldAdvertResource. Both
 * bindData overloads run the same steps: skip repeat binds, store the item and its ad resource,
 * clear the sticky flag on its ad groups, and pick an ad position from landingPage (search page,
 * topic page, otherwise home feed trending). They then show the skeleton container, inflate the ad
 * layout into it and hand everything to NativeAdShowTask.loadAd. recycle releases the task made by
 * the last bind that got that far, and create is the only way to build the holder.
 */
package app.feed.ad

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.clip.core.ad.task.NativeAdShowTask
import app.clip.core.home.feed.holder.BaseFeedViewHolder
import app.feed.ad.holder.BaseHomeViewHolder
import app.sdk.ads.core.layout.AdLayoutInflater
import app.adsdk.config.AdPosId
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.resource.module.PostResource
import com.cyvolio.vc.ad.bean.OldAdvertResource

class AdFeedViewHolder private constructor(itemView: View, tabId: String) : BaseFeedViewHolder(itemView, tabId), Handler.Callback {

    private lateinit var nativeAdTask: NativeAdShowTask
    private lateinit var adContainerSkeleton: FrameLayout
    var advertResource: OldAdvertResource? = null
    /**
     * Null until the first accepted bind and read as 0 in the check, so the first bind always
     * passes the 1000 ms test.
     */
    var lastRefreshTime: Long? = null
    /**
     * Compared with !== (identity), so an equal but separate PostResource counts as a new object
     * and is bound at once.
     */
    private var lastBoundObject: Any? = null

    override fun bindData(position: Int, `object`: Any?) {
        // A non-null object that is not a PostResource makes this cast throw ClassCastException.
        val data = `object` as PostResource?
        if (`object` !== lastBoundObject || System.currentTimeMillis() - (lastRefreshTime ?: 0L) >= 1000) {
            // Binds of the same object within 1000 ms of the last accepted one are ignored; for
            // example, a bind 400 ms later does nothing. The time is stored before the null checks, so a null bind
            // also starts the window.
            lastBoundObject = `object`
            lastRefreshTime = System.currentTimeMillis()
            if (data === null) return
            this.item = data
            // Returning here still leaves lastBoundObject and lastRefreshTime updated, so a rebind
            // of the same item within 1000 ms is skipped too.
            val advertResource: OldAdvertResource = data.advertResource ?: return
            this.advertResource = advertResource
            val subResources = advertResource.adGroups
            if (subResources != null) {
                for (subResource in subResources) {
                    // Each non-null ad group gets sticky = false; null entries in the list are
                    // passed over.
                    subResource?.sticky = false
                }
            }

            // With no adName the bind stops before a task is made, so nativeAdTask keeps the value
            // from an earlier bind or stays uninitialized.
            val sceneId = advertResource.adName ?: return
            // landingPage is matched against the search page id first, then the topic page id. Any
            // other value, null included, falls through to HOME_FEED_TRENDING.
            nativeAdTask = if (AdPosId.SEARCH_PAGE.id == advertResource.landingPage) {
                NativeAdShowTask.create(AdPosId.SEARCH_PAGE)
            } else if (AdPosId.TOPIC_PAGE.id == advertResource.landingPage) {
                NativeAdShowTask.create(AdPosId.TOPIC_PAGE)
            } else {
                NativeAdShowTask.create(AdPosId.HOME_FEED_TRENDING)
            }
            // The lookup is repeated on every accepted bind. The container is made visible before
            // the ad layout is inflated into it.
            adContainerSkeleton = itemView.findViewById(R.id.fl_ad_root_content_skeleton)
            adContainerSkeleton.visibility = View.VISIBLE
            nativeAdTask.postResource = item
            // This overwrites videoUrl on the shared ad resource itself, before loadAd receives
            // it.
            advertResource.videoUrl = "feed"
            val adLayoutWrapper = AdLayoutInflater.inflate(adContainerSkeleton, R.layout.native_ad_feed_page_for_sketelon)
            nativeAdTask.loadAd(sceneId, null, itemView, advertResource, tabId, adLayoutWrapper, adContainerSkeleton)
        }
    }

    /**
     * Same steps as the Any? overload, minus the cast; keep the two in step when changing either.
     */
    override fun bindData(position: Int, `object`: PostResource?) {
        if (`object` !== lastBoundObject || System.currentTimeMillis() - (lastRefreshTime ?: 0L) >= 1000) {
            lastBoundObject = `object`
            lastRefreshTime = System.currentTimeMillis()
            var data: PostResource? = null
            data = `object`
            if (data === null) return
            this.item = data
            val advertResource: OldAdvertResource = data.advertResource ?: return
            this.advertResource = advertResource
            val subResources = advertResource.adGroups
            if (subResources != null) {
                for (subResource in subResources) {
                    subResource?.sticky = false
                }
            }

            val sceneId = advertResource.adName ?: return
            nativeAdTask = if (AdPosId.SEARCH_PAGE.id == advertResource.landingPage) {
                NativeAdShowTask.create(AdPosId.SEARCH_PAGE)
            } else if (AdPosId.TOPIC_PAGE.id == advertResource.landingPage) {
                NativeAdShowTask.create(AdPosId.TOPIC_PAGE)
            } else {
                NativeAdShowTask.create(AdPosId.HOME_FEED_TRENDING)
            }
            adContainerSkeleton = itemView.findViewById(R.id.fl_ad_root_content_skeleton)
            adContainerSkeleton.visibility = View.VISIBLE
            nativeAdTask.postResource = item
            advertResource.videoUrl = "feed"
            val adLayoutWrapper = AdLayoutInflater.inflate(adContainerSkeleton, R.layout.native_ad_feed_page_for_sketelon)
            nativeAdTask.loadAd(sceneId, null, itemView, advertResource, tabId, adLayoutWrapper, adContainerSkeleton)
        }
    }


    /**
     * Returns false for every message, so no message is marked as handled here.
     */
    override fun handleMessage(msg: android.os.Message): Boolean = false

    override fun recycle() {
        // Only a nativeAdTask created by an earlier bind is released.
        if (::nativeAdTask.isInitialized) nativeAdTask.release()
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, tabId: String): AdFeedViewHolder {
            return AdFeedViewHolder(BaseHomeViewHolder.inflate(parent, R.layout.home_view_holder_ad_new), tabId)
        }
    }
}
