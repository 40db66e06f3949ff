/*
 * RecyclerView adapter that shows products, one row each, with the title and a toman price.
 * setList replaces the whole list and redraws every row. Rows look up their TextViews with
 * findViewById on each bind.
 */
package ir.talrolor.rooritm.features.payment.review.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.ProductModel
import ir.talrolor.rooritm.global.PriceUtils

class ProductPaymentListAdapter : RecyclerView.Adapter<ProductPaymentListAdapter.ViewHolder>() {
    private var list: List<ProductModel> = listOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<ProductModel>) {
        // Keeps the caller's list reference as is. A later change to that list is shown only after
        // another notify call.
        this.list = list
        // Full redraw without per-item animations; the lint warning for this is suppressed above.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_payment, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * 0 until setList runs, because the list starts empty.
     */
    override fun getItemCount(): Int {
        return list.count()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ProductModel) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            // Joins PriceUtils' tomanSeparator text for the price, a space, and the R.string.toman
            // label.
            itemView.findViewById<TextView>(R.id.tvPrice).text =
                PriceUtils(item.price).tomanSeparator + " " + itemView.context.getString(R.string.toman)
        }
    }
}
