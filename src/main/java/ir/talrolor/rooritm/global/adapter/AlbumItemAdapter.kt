/*
 * A RecyclerView adapter that shows a list of GeneralTrackModel entries in one of three layouts
 * (horizontal, wide or grid), picked once through the constructor. setData and setMoreData fill
 * mDataList, which is optionally capped by maxSize, and a trailing null entry stands for a "more"
 * cell when showMoreButton is set. setPlay, changeLike and removeItem then update single rows and
 * notify only the positions they touch. mLastPlayIndex is shared by setPlay and setData and
 * remembers which row is marked as playing. The constructor callbacks are fired from the view
 * holders' bind methods when rows or their icons are clicked.
 */
package ir.talrolor.rooritm.global.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.global.PriceUtils

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.item_grid_album.view.ivCrownGrid
import kotlinx.android.synthetic.main.item_grid_album.view.ivLikeAlbumGrid
import kotlinx.android.synthetic.main.item_grid_album.view.ivPlayAlbumGrid
import kotlinx.android.synthetic.main.item_horizontal_album.view.ivCrownHorizontal
import kotlinx.android.synthetic.main.item_horizontal_album.view.iwlCover
import kotlinx.android.synthetic.main.item_horizontal_album.view.tvAlbumArtistName
import kotlinx.android.synthetic.main.item_horizontal_album.view.tvAlbumPrice
import kotlinx.android.synthetic.main.item_horizontal_album.view.tvAlbumTitle
import kotlinx.android.synthetic.main.item_wide_album.view.ivLike
import kotlinx.android.synthetic.main.item_wide_album.view.ivPlayAlbumWide
import kotlinx.android.synthetic.main.item_wide_album.view.ivRemove
import kotlinx.android.synthetic.main.item_wide_album.view.tvTitleAlbumWide
import kotlinx.android.synthetic.main.item_wide_album.view.vDivider

/**
 * The flags decide which controls the holders reveal, and a maxSize of 0 means no cap.
 * mItemClickListener gets model.id from the horizontal and grid holders but the adapter position
 * from the wide holder.
 */
class AlbumItemAdapter(
    private val type: LayoutManagerType,
    private val showLike: Boolean = false,
    private val showRemove: Boolean = false,
    private val showPlay: Boolean = false,
    private val showPrice: Boolean = true,
    private val maxSize: Int = 0,
    private val showMoreButton: Boolean = false,
    private val mMoreClickListener: (() -> Unit)? = null,
    private val mRemoveClickListener: ((GeneralTrackModel, Int) -> Unit)? = null,
    private val mItemClickListener: ((trackId: Int) -> Unit),
    private val mLikeClickListener: ((trackModel: GeneralTrackModel, Int) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds null entries only as the "more" cell. setPlay, setData, setMoreData and getItemCount
     * check that it is initialized before use, and until setData runs the adapter reports zero
     * items.
     */
    private lateinit var mDataList: MutableList<GeneralTrackModel?>
    /**
     * Position of the row whose isPlaying flag was last set, or -1 when no row is marked.
     */
    private var mLastPlayIndex = -1

    fun setPlay(
        model: GeneralTrackModel?,
    ) {
        // Calls made before any data arrives are ignored.
        if (!::mDataList.isInitialized) return

        when {
            // A null model only clears the current mark. When nothing is marked, a null model
            // falls through to the else branch, whose inner check does nothing.
            model == null && mLastPlayIndex != -1 -> {
                mDataList[mLastPlayIndex]?.isPlaying = false
                notifyItemChanged(mLastPlayIndex)
                mLastPlayIndex = -1
            }
            else -> if (model != null) {
                // indexOf compares with equals and gives -1 when the model is not in this list.
                // For example, with row 2 marked and the model at index 5, row 2 is cleared, row 5
                // is set and mLastPlayIndex becomes 5.
                val positionToHighlight = mDataList.indexOf(model)

                if (mLastPlayIndex != -1) { // Ensure there was a previous selection
                    mDataList[mLastPlayIndex]?.isPlaying =
                        false // Unmark the previously selected item
                    notifyItemChanged(mLastPlayIndex)
                }

                // Mark the new selected item, if it is in this list
                if (positionToHighlight != -1) {
                    mDataList[positionToHighlight]?.isPlaying = true
                    notifyItemChanged(positionToHighlight)
                }

                // May store -1 when the model was not found, so a later call never clears a row
                // that is no longer marked.
                mLastPlayIndex = positionToHighlight
            }
        }
    }

    /**
     * Replaces the contents and resets the play mark. When dataList is null, the existing entries
     * are not cleared.
     */
    fun setData(dataList: List<GeneralTrackModel?>?) {
        mLastPlayIndex = -1 // the marked item was in the old list
        dataList?.let {
            if (this::mDataList.isInitialized)
                mDataList.clear()
            else
                mDataList = ArrayList()

            // Copies at most maxSize entries. With maxSize 3, a list of 5 copies 3 and a list of 2
            // copies 2.
            val dataSize = if (maxSize == 0) dataList.size
            else {
                if (dataList.size < maxSize) dataList.size
                else maxSize
            }

            for (index in 0 until dataSize)
                mDataList.add(dataList[index])
        }
        // The more cell is a null appended after the capped items, so the list size becomes
        // dataSize + 1.
        if (showMoreButton && this::mDataList.isInitialized)
            mDataList.add(null)
        notifyDataSetChanged()
    }

    /**
     * A null entry at this position (the more cell) is left unchanged, but the row is still
     * redrawn.
     */
    fun changeLike(position: Int, isLiked: Boolean) {
        mDataList[position]?.isLiked = isLiked
        notifyItemChanged(position)
    }

    /**
     * The position must exist in mDataList. notifyItemRemoved lets RecyclerView animate the
     * removal.
     */
    fun removeItem(position: Int) {
        mDataList.removeAt(index = position)
        notifyItemRemoved(position)
    }

    /**
     * Appends without applying maxSize. If data was never set, it behaves like setData, cap
     * included.
     */
    fun setMoreData(dataList: List<GeneralTrackModel?>?) {
        if (!this::mDataList.isInitialized)
            setData(dataList)
        else {
            dataList?.let {
                // With the more cell present, new items go in its place. For example, 10 items
                // plus the cell at index 10 gives an insertIndex of 10, and the cell moves to the
                // end.
                val insertIndex = if (showMoreButton) mDataList.size - 1 else mDataList.size // before the more button
                mDataList.addAll(insertIndex, dataList)
                notifyItemRangeInserted(insertIndex, dataList.size)
            }
        }
    }

    fun getItem(pos: Int) = mDataList[pos]
    fun getDataList() = mDataList

    // Create ViewHolder based on the view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, decided by type, and viewType is ignored. Any other
        // LayoutManagerType value throws.
        return when (type) {
            LayoutManagerType.HORIZONTAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_horizontal_album, parent, false)
                HorizontalItemViewHolder(view)
            }

            LayoutManagerType.WIDE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wide_album, parent, false)
                WideItemViewHolder(view)
            }

            LayoutManagerType.GRID -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_grid_album, parent, false)
                GridItemViewHolder(view)
            }

            else -> throw Exception("Type is invalid")
        }
    }

    // Bind data to view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads the entry at layoutPosition rather than the position parameter.
        when (holder) {
            is HorizontalItemViewHolder -> holder.bind(mDataList[holder.layoutPosition])
            is GridItemViewHolder -> holder.bind(mDataList[holder.layoutPosition])
            is WideItemViewHolder -> holder.bind(mDataList[holder.layoutPosition])
        }
    }

    /**
     * For example, with maxSize 3 and four entries (three items plus the more cell), the count is
     * 4. Entries added past that through setMoreData are not counted while a cap is set.
     */
    override fun getItemCount(): Int {
        if (!this::mDataList.isInitialized)
            return 0
        return when {
            maxSize == 0 -> this.mDataList.size
            this.mDataList.size > maxSize -> if (showMoreButton) maxSize.plus(1) else maxSize
            else -> this.mDataList.size
        }
    }

    // ViewHolder for horizontal list
    inner class HorizontalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A null model is the more cell: its crown is hidden and a click goes to
         * mMoreClickListener.
         */
        fun bind(model: GeneralTrackModel?) {
            model?.let {
                itemView.iwlCover.setImageLink(model.thumbnails?.getOrNull(0)?.url)
                itemView.tvAlbumTitle.text = model.title
                itemView.tvAlbumArtistName.text = model.artists?.getOrNull(0)?.name

                // The price is hidden when prices are off, the list is empty, or the first
                // salePrice is 0. Otherwise the first price is formatted and followed by the toman
                // string.
                if (!showPrice || model.price.isNullOrEmpty() || model.price[0].salePrice == 0.toLong())
                    itemView.tvAlbumPrice.gone()
                else {
                    itemView.tvAlbumPrice.visible()

                    itemView.tvAlbumPrice.text = "${
                        PriceUtils(
                            model.price[0].salePrice
                        ).getTomanSeparator()
                    }  " + itemView.resources.getString(R.string.toman)
                }

                if (model.accessWithSubscription)
                    itemView.ivCrownHorizontal.visible()
                else
                    itemView.ivCrownHorizontal.gone()

                itemView.setOnClickListener { mItemClickListener.invoke(model.id) }
            }
                ?: run {
                    itemView.ivCrownHorizontal.gone()
                    itemView.setOnClickListener { mMoreClickListener?.invoke() }
                }
        }
    }

    // ViewHolder for grid list
    inner class GridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the cover, title, artist and price views by the same ids as the horizontal
         * layout. A null entry binds nothing.
         */
        fun bind(model: GeneralTrackModel?) {
            model?.let {
                itemView.iwlCover.setImageLink(model.thumbnails?.getOrNull(0)?.url)
                itemView.tvAlbumTitle.text = model.title
                itemView.tvAlbumArtistName.text = model.artists?.getOrNull(0)?.name

                if (!showPrice)
                    itemView.tvAlbumPrice.gone()
                else {
                    if (model.price.isNullOrEmpty() || model.price[0].salePrice == 0.toLong()) {
                        itemView.tvAlbumPrice.gone()
                    } else {
                        itemView.tvAlbumPrice.visible()

                        itemView.tvAlbumPrice.text = "${
                            PriceUtils(
                                model.price[0].salePrice
                            ).getTomanSeparator()
                        }  " + itemView.resources.getString(R.string.toman)
                    }
                }

                // The like and play icons are only ever made visible here, so when their flags are
                // off they keep whatever visibility the layout gives them.
                if (showLike) {
                    itemView.ivLikeAlbumGrid.visible()
                    itemView.ivLikeAlbumGrid.setImageResource(if (model.isLiked == true) R.drawable.ic_like_fill else R.drawable.ic_like_border)
                    itemView.ivLikeAlbumGrid.setOnClickListener {
                        // adapterPosition is read at click time, so it reflects rows inserted or
                        // removed after binding.
                        mLikeClickListener?.invoke(model, adapterPosition)
                    }
                }

                if (showPlay)
                    itemView.ivPlayAlbumGrid.visible()

                if (model.accessWithSubscription)
                    itemView.ivCrownGrid.visible()
                else
                    itemView.ivCrownGrid.gone()

                itemView.setOnClickListener { mItemClickListener.invoke(model.id) }
            }
        }
    }

    // ViewHolder for wide list
    inner class WideItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The play icon shows a lock when the track has no url, a pause when setPlay marked it as
         * playing, and a play icon otherwise.
         */
        fun bind(model: GeneralTrackModel?) {
            model?.let {
                itemView.tvTitleAlbumWide.text = model.title

                itemView.ivPlayAlbumWide.visible()

                when {
                    model.url.isNullOrEmpty() -> itemView.ivPlayAlbumWide.setImageResource(R.drawable.ic_lock)
                    model.isPlaying == true -> itemView.ivPlayAlbumWide.setImageResource(R.drawable.ic_pause)
                    else -> itemView.ivPlayAlbumWide.setImageResource(R.drawable.ic_play)
                }

                if (showLike) {
                    itemView.ivLike.visible()
                    itemView.ivLike.setImageResource(if (model.isLiked == true) R.drawable.ic_like_fill else R.drawable.ic_like_border)
                }

                // Passes the adapter position, not the id, and rows without a url ignore the
                // click.
                itemView.setOnClickListener {
                    if (!model.url.isNullOrEmpty()) mItemClickListener.invoke(this.adapterPosition)
                }

                // Hides the divider on the last counted row only.
                if (adapterPosition == itemCount.minus(1))
                    itemView.vDivider.gone()
                else
                    itemView.vDivider.visible()

                // This listener is attached even when showLike is false.
                itemView.ivLike.setOnClickListener {
                    mLikeClickListener?.invoke(model, adapterPosition)
                }

                itemView.ivPlayAlbumWide.setOnClickListener {
                    if (!model.url.isNullOrEmpty()) mItemClickListener.invoke(this.adapterPosition)
                }

                if (showRemove) {
                    itemView.ivRemove.visible()
                    itemView.ivRemove.setOnClickListener {
                        mRemoveClickListener?.invoke(model, adapterPosition)
                    }
                }
            }
        }
    }

}
