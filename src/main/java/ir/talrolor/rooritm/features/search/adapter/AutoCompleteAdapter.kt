/*
 * Shows search autocomplete suggestions in a RecyclerView as one title row per SearchRequestModel,
 * and hands the tapped title to the constructor's callback. setData swaps the backing list and
 * redraws the list, and getItemCount reports zero until the first call.
 */
package ir.talrolor.rooritm.features.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.SearchRequestModel

class AutoCompleteAdapter(private val mListener: (String) -> Unit) :
    RecyclerView.Adapter<AutoCompleteAdapter.ViewHolder>() {
    private lateinit var mDataList: MutableList<SearchRequestModel>

    /**
     * With null, any existing list is emptied in place; with a list, that list becomes the backing
     * data. Either way the whole list is redrawn.
     */
    fun setData(dataList: List<SearchRequestModel>?) {
        if (dataList == null) {
            if (::mDataList.isInitialized) {
                mDataList.clear()
                notifyDataSetChanged()
            }
        }
        // Keeps the caller's list instance rather than a copy
        dataList?.let { mDataList = it as MutableList<SearchRequestModel> }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_autocomplete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataList[holder.layoutPosition])
    }

    override fun getItemCount(): Int {
        // The isInitialized check keeps a layout pass that runs before any setData call from
        // reading the unset list.
        return if (::mDataList.isInitialized) mDataList.size else 0
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(model: SearchRequestModel) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = model.title
            // The callback gets only the title as a String, not the model.
            itemView.setOnClickListener { mListener(model.title.toString()) }
        }
    }
}
