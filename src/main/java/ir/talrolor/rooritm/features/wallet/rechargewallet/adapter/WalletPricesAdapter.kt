/*
 * Shows a fixed set of recharge amounts as selectable rows and remembers a single selected index,
 * which starts at 0 so the first amount is preselected. Tapping a row stores its position, redraws
 * every row so only that one is marked selected, and passes the tapped amount to the callback.
 * getSelectedPrice reads the amount at the stored index.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.global.PriceUtils

class WalletPricesAdapter(private val mListener: (priceNum: Long) -> Unit) :
    RecyclerView.Adapter<WalletPricesAdapter.ViewHolder>() {
    private var selectedPosition = 0

    var list: List<Long> = mutableListOf(
        500000,
        1000000,
        1500000,
        3000000,
        5000000
    )
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Replacing the list redraws all rows but keeps selectedPosition, so the same index is
            // selected in the new list.
            field = value
            notifyDataSetChanged()
        }


    @SuppressLint("NotifyDataSetChanged")
    private fun setSelectedPosition(value: Int) {
        selectedPosition = value
        // A full refresh is needed because the previously selected row must be cleared as well as
        // the new one marked.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_price, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The list must hold an item at selectedPosition; an empty list or one shorter than the index
     * makes this throw.
     */
    fun getSelectedPrice(): Long = list[selectedPosition]

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(price: Long) {

            itemView.findViewById<TextView>(R.id.tvPrice).text =
                PriceUtils(price).getTomanSeparator()

            // Each view compares the shared index with this row's current position, so only one
            // row ends up selected after a refresh.
            itemView.findViewById<TextView>(R.id.tvPrice).isSelected =
                selectedPosition == adapterPosition

            itemView.findViewById<TextView>(R.id.tvPriceName).isSelected =
                selectedPosition == adapterPosition

            itemView.findViewById<LinearLayout>(R.id.llRoot).isSelected =
                selectedPosition == adapterPosition

            itemView.setOnClickListener {
                // The position is read at click time, not bind time, so a moved row still selects
                // the right index.
                setSelectedPosition(adapterPosition)
                mListener.invoke(price)
            }

        }
    }
}
