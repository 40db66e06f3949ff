/*
 * Feeds a RecyclerView with PlaylistModel rows, inflating a grid or horizontal item layout
 * according to the LayoutManagerType given at construction. setData replaces the list and redraws
 * everything, while setMoreData appends a page and notifies only the inserted range. Each holder
 * fills in cover, title and track count, and reports the playlist id to mListener on click.
 */
package ir.talrolor.rooritm.global.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.view.image.QuadrupleImageLayout

import it.ctatuscolana.ctaapp.global.extension.visible

class PlaylistItemAdapter(
    private val type: LayoutManagerType,
    private val showLike: Boolean = false,
    private val mListener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays uninitialized until a non-null list arrives, so getItemCount guards it; getItem and
     * findItem called before that throw.
     */
    private lateinit var mDataList: MutableList<PlaylistModel>

    fun setData(dataList: List<PlaylistModel>?) {
        // The list is cast, not copied, so later appends go into the caller's own list; a null
        // argument keeps the old data but still triggers a full redraw.
        if (dataList != null) mDataList = dataList as MutableList
        notifyDataSetChanged()
    }
    fun setMoreData(dataList: List<PlaylistModel>?) {
        // The first page may come through here, falling back to a full replace; a null first page
        // leaves the adapter empty.
        if (!::mDataList.isInitialized) setData(dataList)
        else if (dataList != null) {
            val pos = mDataList.size
            mDataList.addAll(dataList)
            // Example: 20 rows present and 10 added gives notifyItemRangeInserted(20, 10).
            notifyItemRangeInserted(pos, dataList.size)
        }
    }

    fun getItem(pos: Int): PlaylistModel {
        return mDataList[pos]
    }

    /**
     * Linear scan returning the first model with that id, or null; it pairs with the id that click
     * callbacks pass out.
     */
    fun findItem(id: Int): PlaylistModel? {
        for (model in mDataList) {
            if (model.id == id) {
                return model
            }
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Chooses the layout from the constructor's type rather than viewType, so every row uses
        // the same layout; any type other than GRID or HORIZONTAL throws.
        return when (type) {
            LayoutManagerType.GRID -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_grid_playlist, parent, false)
                GridItemViewHolder(view)
            }
            LayoutManagerType.HORIZONTAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_horizontal_playlist, parent, false)
                HorizontalItemViewHolder(view)
            }
            else -> throw Exception("Type is invalid")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GridItemViewHolder -> {
                holder.bind(mDataList[position])
            }
            is HorizontalItemViewHolder -> {
                holder.bind(mDataList[position])
            }
        }
    }


    override fun getItemCount(): Int {
        return if (::mDataList.isInitialized) mDataList.size else 0
    }

    inner class GridItemViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(data: PlaylistModel) {
            itemView.findViewById<QuadrupleImageLayout>(R.id.qilCover).setImageThumbnail(data.thumbnail)
            itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
            itemView.findViewById<TextView>(R.id.tvCount).text = "${data.tracksCount}"
            // The icon is only made visible here and never hidden, so with showLike false it keeps
            // the layout's own visibility.
            if (showLike) {
                itemView.findViewById<ImageView>(R.id.ivLove).visible()
            }

            // Set again on every bind so a recycled view reports the id of the row it now shows.
            itemView.setOnClickListener {
                mListener(data.id)
            }
        }

    }

    inner class HorizontalItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(data: PlaylistModel) {
            itemView.findViewById<QuadrupleImageLayout>(R.id.qilCover).setImageThumbnail(data.thumbnail)
            itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
            itemView.findViewById<TextView>(R.id.tvCount).text = "${data.tracksCount}"
            if (showLike) {
                itemView.findViewById<ImageView>(R.id.ivLove).visible()
            }

            itemView.setOnClickListener {
                mListener(data.id)
            }
        }

    }
}
