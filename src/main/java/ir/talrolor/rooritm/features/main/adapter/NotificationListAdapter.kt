/*
 * Renders notifications in a RecyclerView, one item_notifications row per entry, and shows a date
 * header only where the date differs from the previous entry's. Assigning list replaces the data
 * and redraws every row. Each row takes its background, icon colour and icon backdrop from the
 * entry's type.
 */
package ir.talrolor.rooritm.features.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.NotificationModel

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.item_notifications.view.*

class NotificationListAdapter : RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {

    // Setting a new list calls notifyDataSetChanged, so each visible row rebinds against it,
    // including the date-header check that reads the neighbouring entry.
    var list: List<NotificationModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notifications, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: NotificationModel) {
            // The date header is shown only for the first item of each date group
            if (position == 0) {
                itemView.rlTimeLine.visible()
            } else {
                // Compares with the preceding entry: for dates A, A, B the header shows on rows 0
                // and 2 and is hidden on row 1.
                if (model.date != list[adapterPosition - 1].date) {
                    itemView.rlTimeLine.visible()
                } else {
                    itemView.rlTimeLine.gone()
                }
            }
            itemView.tvDate.text = model.date
            val clsType = model.type
            // The type supplies resource IDs for the row background, the icon colour and the tint
            // behind the icon.
            itemView.rlItem.setBackgroundResource(clsType.rootBackground)
            itemView.ivIcon.setColorFilter(itemView.context.resources.getColor(clsType.iconTint))
            itemView.vBgIcon.backgroundTintList =
                itemView.resources.getColorStateList(clsType.iconBackground)
            itemView.tvTitle.text = model.title
            itemView.tvDescription.text = model.body
        }
    }

}
