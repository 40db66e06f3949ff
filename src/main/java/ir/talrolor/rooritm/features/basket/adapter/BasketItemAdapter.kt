/*
 * Shows basket orders as RecyclerView rows and reports delete taps back to the owner. The owner
 * assigns list, which redraws every row. Each bound row fills its texts, price and rounded cover
 * from one OrderModel. Its delete button passes that model to the listener given at construction,
 * while removeItem drops a single row in place.
 */
package ir.talrolor.rooritm.features.basket.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.extension.loadRoundedImage

class BasketItemAdapter(
    private val mContext: Context,
    private val mDeleteListener: (OrderModel) -> Unit
) : RecyclerView.Adapter<BasketItemAdapter.ViewHolder>() {
    /**
     * Assigning a new list calls notifyDataSetChanged, so every visible row is rebound.
     */
    var list: List<OrderModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The cast requires the assigned list to be a MutableList at runtime, as the default ArrayList
     * is. The position must lie in 0 until list.size. notifyItemRemoved updates just that row
     * instead of rebinding all of them.
     */
    fun removeItem(position: Int) {
        (list as MutableList).removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_basket, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: OrderModel) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvArtistsName).text = item.artists
            itemView.findViewById<TextView>(R.id.tvTime).text = item.durationToListen
            // The price text is the separated amount from PriceUtils, a space, then the localized
            // toman label.
            itemView.findViewById<TextView>(R.id.tvPrice).text =
                PriceUtils(item.price).tomanSeparator + " " + mContext.getString(R.string.toman)

            itemView.findViewById<ImageView>(R.id.ivCover)
                .loadRoundedImage(item.thumbnail)

            // Each bind replaces the click listener, so a recycled holder always reports the model
            // it currently shows.
            itemView.findViewById<AppCompatButton>(R.id.btnDelete)
                .setOnClickListener {
                    mDeleteListener(item)
                }
        }
    }
}
