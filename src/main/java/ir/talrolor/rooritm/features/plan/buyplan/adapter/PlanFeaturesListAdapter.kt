/*
 * Renders a plan's features as rows, each showing the feature name followed by a colon and then a
 * yes/no label in a matching colour. Each bound row reads its item from the list property by
 * position, and reassigning that property redraws every row.
 */
package ir.talrolor.rooritm.features.plan.buyplan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.Feature

import kotlinx.android.synthetic.main.item_plan_features.view.*

class PlanFeaturesListAdapter() : RecyclerView.Adapter<PlanFeaturesListAdapter.ViewHolder>() {
    // Assigning a new list stores it and calls notifyDataSetChanged, so every row rebinds; changes
    // only show after such a reassignment.
    var list : List<Feature> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_plan_features , parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
    inner class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Feature ) = with(itemView) {
            tvTitle.text = "${item.name} :"
            // Only an exact "y" picks the have string and colour; any other value, such as "Y" or
            // "n", falls through to have_no.
            tvDes.text = context.getString(if (item.value == "y") R.string.have else R.string.have_no )
            tvDes.setTextColor(context.resources.getColor(if (item.value == "y") R.color.have else R.color.haveNo ))

        }
    }


}
