/*
 * Shows invoice transactions in a RecyclerView, with the amount and description on each row. A tap
 * on a row passes that invoice's id to the listener. Lists come in through setData, which replaces
 * the list, or through setMoreData and addData, which append to it. Until setData has stored a
 * list, the adapter reports zero items.
 */
package ir.talrolor.rooritm.features.wallet.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.global.PriceUtils

class TransactionHistoryAdapter(
    private val mListener: (String) -> Unit,
) : RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder>() {
    /**
     * This holds the caller's own list object, because the cast keeps it, so every later append
     * also changes the caller's list.
     */
    lateinit var mDataList: MutableList<InvoiceModel>

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<InvoiceModel>?) {
        if (dataList != null)
            // A null list keeps the previous data, but the full refresh still runs.
            mDataList = dataList as MutableList<InvoiceModel>
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMoreData(dataList: List<InvoiceModel>?) {
        // The first page may arrive here before setData has been called, so it is stored as the
        // whole list instead of appended.
        if (!::mDataList.isInitialized)
            setData(dataList)
        else if (dataList != null) {
            val nowSize = mDataList.size
            mDataList.addAll(dataList)
            // Only the new range is announced. With 10 rows and 5 new items, the inserted range is
            // positions 10 to 14.
            notifyItemRangeInserted(nowSize, mDataList.size - nowSize)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(newList: List<InvoiceModel>) {
        // mDataList must already be set, because reading an uninitialized lateinit property
        // throws.
        mDataList.addAll(newList)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(model: InvoiceModel) {
            val tvTransactionPrice = itemView.findViewById<TextView>(R.id.tvTransactionPrice)
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            // The amount is converted to Long and then formatted by PriceUtils.tomanSeparator.
            tvTransactionPrice.text = PriceUtils(model.transaction.amount.toLong()).tomanSeparator
            tvTransactionPrice.setTextColor(itemView.context.resources.getColor(R.color.info))
            tvTitle.text = model.description
            itemView.setOnClickListener { mListener(model.invoiceId) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataList[position])
    }

    /**
     * The guard keeps RecyclerView from touching mDataList before any data has been stored.
     */
    override fun getItemCount(): Int = if (::mDataList.isInitialized) mDataList.size else 0

}
