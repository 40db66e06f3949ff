/*
 * Shows subscription plans as cards, each with a title, a Toman-formatted price, a nested list of
 * features and a buy button. The lambda passed to the constructor receives a card's plan when that
 * card's button is pressed. Reassigning the list property redraws all cards.
 */
package ir.talrolor.rooritm.features.plan.buyplan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.global.PriceUtils

import kotlinx.android.synthetic.main.item_plans.view.*

class PlanListAdapter(private val mListener: (model: SubscriptionPlanModel) -> Unit) : RecyclerView.Adapter<PlanListAdapter.ViewHolder>() {

    var list: List<SubscriptionPlanModel> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_plans, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SubscriptionPlanModel) = with(itemView) {
            tvPlanName.text = item.title
            // A plan with an empty prices list shows 0. Otherwise only the first entry's
            // regularPrice is shown, so with two price entries the second is never displayed.
            tvPrice.text = PriceUtils(if (item.prices.isEmpty()) {
                0L
            } else {
                item.prices[0].regularPrice
            }).getTomanSeparator()

            // Each bind gives the nested RecyclerView a new layout manager and feature adapter, so
            // a recycled card cannot keep the previous plan's features.
            rvFeatures.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = PlanFeaturesListAdapter()
                (adapter as PlanFeaturesListAdapter).list = (item.features)
            }

            btnBuyPlan.setOnClickListener {
                mListener.invoke(item)
            }
        }
    }
}
