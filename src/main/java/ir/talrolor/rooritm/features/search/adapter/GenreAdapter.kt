/*
 * Lists genre titles in a RecyclerView, each over a blurred background with rounded corners, and
 * passes the tapped GenreModel to the constructor's callback. Search history reuses the same rows:
 * setSearchData turns each SearchHistory into a GenreModel and hands the new list to setData,
 * which swaps the backing list and redraws.
 */
package ir.talrolor.rooritm.features.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mmin18.widget.RealtimeBlurView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.local.db.entity.SearchHistory
import ir.talrolor.rooritm.data.model.GenreModel
import ir.talrolor.rooritm.global.util.setCorners

class GenreAdapter(
    private val cornerRadiusDP: Float,
    private val mListener: (GenreModel) -> Unit
) :
    RecyclerView.Adapter<GenreAdapter.ViewHolder>() {
    private lateinit var mDataList: MutableList<GenreModel>

    /**
     * Each entry becomes GenreModel(searchText, 1), so three history rows give three rows in the
     * same order. Null goes straight to setData(null).
     */
    fun setSearchData(dataList: List<SearchHistory>?) {
        if (dataList == null) {
            setData(null)
        } else {
            val newList = mutableListOf<GenreModel>()
            dataList.forEach {
                newList.add(GenreModel(it.searchText, 1))
            }
            setData(newList)
        }

    }


    fun setData(dataList: List<GenreModel>?) {
        if (dataList == null) {
            // Clearing is skipped when no list has been set yet, but the refresh still runs.
            if (::mDataList.isInitialized) mDataList.clear()
            notifyDataSetChanged()
        }
        // Keeps the caller's list instance rather than a copy
        dataList?.let { mDataList = it as MutableList<GenreModel> }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_genre, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataList[holder.layoutPosition])
    }

    override fun getItemCount(): Int {
        // This stays at zero until the first setData, so the lateinit list is never read before it
        // is set.
        return if (::mDataList.isInitialized) mDataList.size else 0
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(model: GenreModel) {
            // Rounds the blur view's corners once it has been laid out
            itemView.findViewById<RealtimeBlurView>(R.id.ivBlur).post {
                // The view is looked up again inside the callback, and cornerRadiusDP comes from
                // the constructor, so every row gets the same radius.
                itemView.findViewById<RealtimeBlurView>(R.id.ivBlur).setCorners(
                    cornerRadiusDP = cornerRadiusDP
                )
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = model.title
            itemView.setOnClickListener { mListener(model) }
        }
    }
}
