/*
 * Shows exactly four fixed home cards, each filled according to its adapter position rather than
 * from a data list. getItemCount returns a constant 4, and onBindViewHolder hands off to the
 * holder, whose bind picks the title, description, button text, icon and live indicators by
 * position. Each card's button opens a matching screen through the adapter's stored context.
 */
package ir.talrolor.rooritm.features.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.archive.ArchiveFragment
import ir.talrolor.rooritm.features.live.LiveActivity
import ir.talrolor.rooritm.features.radio.RadioFragment

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.setDrawableStart
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.lyt_rv_home_item.view.*

class HomeItemAdapter(private val mContext: Context, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<HomeItemAdapter.ViewHolder>() {
    // The view is inflated with attachToRoot false because RecyclerView attaches item views
    // itself; attaching here would add the view twice.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lyt_rv_home_item, parent, false))
    }

    // No item data is passed in: bind reads the holder's own adapterPosition to decide what to
    // show.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind()
    // This constant must match the branches in bind; a position with no branch would keep the
    // layout defaults or a recycled card's content.
    override fun getItemCount(): Int = 4


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        // Each position is a fixed home section: radio, live video, concerts, archive.
        fun bind() {
            itemView.apply {

                // Holders are recycled, so every branch sets cvBadge and lavLive to visible or
                // gone explicitly; otherwise the live indicators of card 0 or 1 could reappear on
                // card 2 or 3.
                when (adapterPosition) {
                    0 -> {
                        tvTitle.text = "رادیو آنلاین"
                        tvDes.text = "پخش زنده رادیو روریتم"
                        btnAction.text = "گوش بده"
                        // The play icon is set only on the two live cards, 0 and 1.
                        btnAction.setDrawableStart(resources.getDrawable(R.drawable.ic_play))
                        ivLogo.setImageResource(R.drawable.ic_3d_radio)
                        cvBadge.visible()
                        lavLive.visible()
                        btnAction.setOnClickListener {
                            // Each launch uses the context given to the adapter, not the item
                            // view's context.
                            RadioFragment.start(mContext)
                        }
                    }
                    1 -> {
                        tvTitle.text = "ویدیو آنلاین"
                        tvDes.text = "پخش زنده تلویزیون روریتم"
                        btnAction.text = "نگاه کن"
                        ivLogo.setImageResource(R.drawable.ic_video_camera)
                        btnAction.setDrawableStart(resources.getDrawable(R.drawable.ic_play))
                        cvBadge.visible()
                        lavLive.visible()
                        btnAction.setOnClickListener {
                            LiveActivity.start(mContext)
                        }
                    }
                    2 -> {
                        tvTitle.text = "کنسرت اختصاصی"
                        tvDes.text = "خرید بلیط کنسرت آنلاین"
                        btnAction.text = "ورود به کنسرت ها"
                        ivLogo.setImageResource(R.drawable.ic_3d_mic)
                        cvBadge.gone()
                        lavLive.gone()
                        btnAction.setOnClickListener {
                            // This card opens the same archive screen as card 3, but passes 4 as
                            // an extra argument to start.
                            ArchiveFragment.start(mContext,4)
                        }
                    }
                    3 -> {
                        tvTitle.text = "آرشیو موسیقی"
                        tvDes.text = "آرشیو موسیقی بزرگ روریتم"
                        btnAction.text = "ورود به آرشیو"
                        ivLogo.setImageResource(R.drawable.ic_3d_folder)
                        cvBadge.gone()
                        lavLive.gone()
                        btnAction.setOnClickListener {
                            ArchiveFragment.start(mContext)
                        }
                    }
                }
            }
        }
    }
}
