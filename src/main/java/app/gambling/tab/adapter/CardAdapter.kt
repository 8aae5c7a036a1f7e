package app.gambling.tab.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gambling.tab.holder.CoinViewHolder
import app.gambling.tab.holder.VideoViewHolder
import app.gambling.tab.stat.AdapterParams
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.resource.module.PostResource

/**
 * The card list of a card screen. Scratch and cash cards ("card", "cash") are coin cards, the
 * others (lotto, wheel) video cards. Tapping a card opens it through onItemClickListener, unless
 * its round was already announced: then onCardRefreshListener reloads the list instead.
 */
class CardAdapter(val from: String, val params: AdapterParams) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(resource: PostResource, position: Int)
    }

    fun interface OnCardRefreshListener {
        fun onCardRefresh(resource: PostResource)
    }

    val dataList = ArrayList<PostResource>()
    var onItemClickListener: OnItemClickListener? = null
    var onCardRefreshListener: OnCardRefreshListener? = null

    /** The last card at least half shown, -1 before the list was laid out. */
    var currentPosition = -1
        private set

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /** Replaces the cards; null entries are skipped. */
    fun setData(cards: List<PostResource?>) {
        dataList.clear()
        cards.filterNotNullTo(dataList)
    }

    fun refreshItems() {
        notifyDataSetChanged()
    }

    fun hasCards(): Boolean = dataList.isNotEmpty()

    /** Some scratch card can still be scratched (it is listed and unlocked). */
    fun hasActiveCards(): Boolean =
        dataList.any { isScratchCard(it) && it.gamblingCard?.locked == false }

    /** No scratch card is left in the list (the server lists unscratched cards only). */
    fun isAllCardsDone(): Boolean = dataList.none { isScratchCard(it) }

    fun release() {
        onItemClickListener = null
        onCardRefreshListener = null
    }

    override fun getItemCount(): Int = dataList.size

    /** A card's id within its round, so the same card keeps its id across reloads. */
    override fun getItemId(position: Int): Long {
        val card = dataList[position].gamblingCard ?: return position.toLong()
        return (card.round.toLong() shl 32) or (card.id.toLong() and 0xffffffffL)
    }

    override fun getItemViewType(position: Int): Int {
        val kind = dataList[position].kind
        return if (kind == "card" || kind == "cash") TYPE_COIN else TYPE_VIDEO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_COIN) {
            CoinViewHolder(inflater.inflate(R.layout.item_gambling_coin_card, parent, false))
        } else {
            VideoViewHolder(inflater.inflate(R.layout.item_gambling_video_card, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resource = dataList[position]
        when (holder) {
            is CoinViewHolder -> holder.bind(resource)
            is VideoViewHolder -> holder.bind(resource)
        }
        holder.itemView.setOnClickListener { onCardClick(resource, holder.bindingAdapterPosition) }
    }

    fun onCardClick(resource: PostResource, position: Int) {
        if (isAnnounced(resource, System.currentTimeMillis() / 1000L)) {
            onCardRefreshListener?.onCardRefresh(resource)
        } else {
            onItemClickListener?.onItemClick(resource, position)
        }
    }

    companion object {
        const val TYPE_COIN = 1
        const val TYPE_VIDEO = 2

        fun isScratchCard(resource: PostResource): Boolean = resource.kind == "card"

        /** The card's round was announced (announce_at passed, in seconds); 0 means no time set. */
        fun isAnnounced(resource: PostResource, nowSeconds: Long): Boolean {
            val at = resource.gamblingCard?.announcedAt ?: 0L
            return at > 0L && nowSeconds >= at
        }

        /** The card went silent (silence_at passed) and is not announced yet: no entry meanwhile. */
        fun isSilent(resource: PostResource, nowSeconds: Long): Boolean {
            val card = resource.gamblingCard ?: return false
            return card.silenceAt > 0L && nowSeconds >= card.silenceAt && !isAnnounced(resource, nowSeconds)
        }
    }
}
