/*
 * Feeds a RecyclerView with concert rows in one of two layouts, grid or horizontal, picked once by
 * the constructor's type instead of per item. setData copies at most maxSize models into the
 * adapter's own list, where 0 means no limit. When showMoreButton is set, it also appends a null
 * entry, which both view holders draw through bindMore as a "show more" tile. setMoreData appends
 * later pages, while getItemCount uses the same maxSize and showMoreButton to cap what
 * RecyclerView sees, so the stored list can be longer than the visible one. Taps on real items
 * report the concert id through onItemClick.
 */
package ir.talrolor.rooritm.global.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.extension.loadRoundedImage

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.item_grid_concert.view.*

class ConcertItemAdapter(
    private val type: LayoutManagerType,
    private val maxSize: Int = 0,
    private val showMoreButton: Boolean = false,
    private val showPrice: Boolean = true,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setData or setMoreData first builds it, and getItemCount reports 0 while it is
    // null; null elements inside it are the show-more entry.
    private var mDataList: MutableList<ConcertModel?>? = null

    fun setData(dataList: List<ConcertModel>?) {
        if (dataList != null) {
            if (mDataList != null) {
                mDataList!!.clear()
            } else {
                mDataList = ArrayList()
            }

            // Example: with maxSize 5, a list of 8 models copies 5 and a list of 3 copies 3; with
            // maxSize 0 all are copied.
            val size: Int = if (maxSize == 0) {
                dataList.size
            } else {
                if (dataList.size < maxSize) {
                    dataList.size
                } else {
                    maxSize
                }
            }

            for (i in 0 until size) {
                mDataList!!.add(dataList[i])
            }
        }

        // a null entry stands for the show-more item
        if (showMoreButton) {
            // The safe call skips this when no list has been built yet, which happens when the
            // very first call passes null data.
            mDataList?.add(null)
        }

        notifyDataSetChanged()
    }

    // The first call falls back to setData so the cap and the null entry apply. Later pages are
    // added to the end of the stored list in full, without the maxSize cap, and only the new range
    // is announced.
    fun setMoreData(dataList: List<ConcertModel>?) {
        if (mDataList == null) {
            setData(dataList)
        } else {
            if (dataList == null) return

            // The old size is the start index of the inserted range, so it must be read before
            // addAll.
            val pos: Int = mDataList!!.size
            mDataList!!.addAll(dataList)
            notifyItemRangeInserted(pos, dataList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not used, so every row gets the layout chosen by type, and any other
        // LayoutManagerType throws as soon as the first row is created.
        return when (type) {
            LayoutManagerType.GRID -> {
                val root =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_grid_concert, parent, false)
                GridItemViewHolder(root)
            }
            LayoutManagerType.HORIZONTAL -> {
                val root =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_horizontal_concert, parent, false)
                HorizontalItemViewHolder(root)
            }

            else -> {
                throw Exception("Type is invalid")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GridItemViewHolder -> {
                holder.bind(mDataList?.get(position))
            }
            is HorizontalItemViewHolder -> {
                holder.bind(mDataList?.get(position))
            }
        }
    }

    override fun getItemCount(): Int {
        mDataList ?: return 0

        // Example with maxSize 5 and the button on: 8 models are stored as 5 plus null, and size 6
        // > 5 gives 6 rows. 3 models become 3 plus null, which gives 4 rows. Without the button, 8
        // models give 5 rows, and rows added by setMoreData beyond these caps are not counted.
        return if (maxSize == 0) {
            mDataList!!.size
        } else {
            if (mDataList!!.size > maxSize) {
                if (showMoreButton) {
                    maxSize + 1
                } else {
                    maxSize
                }
            } else {
                mDataList!!.size
            }
        }
    }

    inner class GridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: ConcertModel?) {
            model?.let { data ->
                if (showPrice && data.price.isNullOrEmpty().not() && data.price!![0].salePrice > 0) {
                    itemView.tvPrice.visible()
                    itemView.tvPrice.text = "${
                        PriceUtils(data.price!![0].salePrice).tomanSeparator
                    } ${itemView.context.getString(R.string.toman)}"
                } else itemView.tvPrice.gone()

                itemView.tvTitle.text = data.title

                if (data.thumbnails.isNotEmpty()) {
                    itemView.ivCover.loadRoundedImage(data.thumbnails[0].url)
                }

                // The listener is set on every bind, so a recycled row reports the id of the
                // concert it now shows.
                itemView.setOnClickListener {
                    onItemClick(data.id)
                }
            } ?: bindMore(itemView)
        }
    }

    // The null entry: a "show more" item in place of what the row showed before
    private fun bindMore(itemView: View) {
        itemView.findViewById<View>(R.id.tvPrice)?.gone() // the horizontal row has no price
        itemView.tvTitle.setText(R.string.show_more)
        // Here loadRoundedImage gets a drawable resource instead of a URL.
        itemView.ivCover.loadRoundedImage(resId = R.drawable.ic_more_item)
        // Clearing the listener keeps a recycled row from still reporting the id of its earlier
        // concert.
        itemView.setOnClickListener(null)
    }

    inner class HorizontalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Binds like the grid holder, but without the price step.
         */
        fun bind(model: ConcertModel?) {
            model?.let { data ->
                if (data.thumbnails.isNotEmpty()) {
                    itemView.ivCover.loadRoundedImage(data.thumbnails[0].url)
                }

                itemView.tvTitle.text = data.title

                itemView.setOnClickListener {
                    onItemClick(data.id)
                }
            } ?: bindMore(itemView)
        }
    }

}
