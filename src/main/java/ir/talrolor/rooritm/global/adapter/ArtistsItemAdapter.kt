package ir.talrolor.rooritm.global.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.global.extension.loadCircleImage

/**
 * Artists as round avatars with their name, in a grid or a horizontal row; a click gives the artist id.
 * [itemCount] > 0 shows at most that many artists; with [moreClick] set, a "show more" item then closes the list.
 * [removeBackground] drops the items' touch highlight.
 */
class ArtistsItemAdapter(
    private val type: LayoutManagerType,
    itemCount: Int = 0,
    private val removeBackground: Boolean = false,
    private val moreClick: (() -> Unit)? = null,
    private val onItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<ArtistsItemAdapter.ArtistViewHolder>() {

    private val maxSize = itemCount
    private val mDataList = ArrayList<ArtistModel>()

    fun setData(dataList: List<ArtistModel>?) {
        mDataList.clear()
        // A null list clears the adapter.
        dataList?.let { mDataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setMoreData(dataList: List<ArtistModel>?) {
        // A null or empty page leaves the list and views untouched.
        if (dataList.isNullOrEmpty()) return
        val pos = mDataList.size
        mDataList.addAll(dataList)
        if (maxSize > 0) notifyDataSetChanged() // the shown items are capped: the new ones may not show, the more item may
        else notifyItemRangeInserted(pos, dataList.size)
    }

    /**
     * With cap 5 and 8 artists, 5 are shown. With 3 artists, all 3 are shown. A cap of 0 shows
     * everything.
     */
    private fun artistCount(): Int =
        if (maxSize > 0 && mDataList.size > maxSize) maxSize else mDataList.size

    /**
     * The more item appears only when artists were cut off. For example, 8 artists with cap 5 and
     * moreClick set gives 6 items.
     */
    private fun hasMoreItem(): Boolean = moreClick != null && maxSize > 0 && mDataList.size > maxSize

    override fun getItemCount(): Int = artistCount() + if (hasMoreItem()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        // Only HORIZONTAL picks the row layout; every other type uses the grid item.
        val layout = if (type == LayoutManagerType.HORIZONTAL) R.layout.item_horizontal_artist else R.layout.item_grid_artist
        val root = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // This is done at inflation, so it also applies to the more item.
        if (removeBackground) root.background = null
        return ArtistViewHolder(root)
    }

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        // Any position past the artists can only be the more item, which is always last.
        if (position < artistCount()) holder.bind(mDataList[position]) else holder.bindMore()
    }

    inner class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivArtist: ImageView = itemView.findViewById(R.id.ivArtistItem)
        private val tvName: TextView = itemView.findViewById(R.id.tvArtistItemName)

        fun bind(model: ArtistModel) {
            // Cleared first so a recycled view does not show the previous image while the new one
            // loads.
            ivArtist.setImageDrawable(null)
            ivArtist.loadCircleImage(model.thumbnails?.firstOrNull()?.url)
            tvName.text = model.name
            // The listener is reset on every bind because views are recycled. bindMore replaces it
            // the same way.
            itemView.setOnClickListener { onItemClickListener(model.id) }
        }

        fun bindMore() {
            ivArtist.setImageResource(R.drawable.ic_more_item)
            tvName.setText(R.string.show_more)
            itemView.setOnClickListener { moreClick?.invoke() }
        }
    }
}
