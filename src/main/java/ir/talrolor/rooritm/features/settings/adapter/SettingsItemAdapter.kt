/*
 * Builds a fixed list of five settings rows and shows them in a RecyclerView. Each row inflates
 * its own detail layout into a container and passes it to the caller's callback for wiring.
 * Tapping a row animates its MotionLayout between its start and end states. The adapter remembers
 * the one opened row view, so opening another row first closes the previous one, like an
 * accordion.
 */
package ir.talrolor.rooritm.features.settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.settings.model.SettingType
import ir.talrolor.rooritm.features.settings.model.SettingsModel

/**
 * The callback gets the freshly inflated detail view and its type on every bind, not once per
 * type. Because rows are recycled, the caller may be asked to wire the same type several times.
 */
class SettingsItemAdapter(
    private val mContext: Context, private val onChildViewCallback: ((type: SettingType, view: View) -> Unit),
) : RecyclerView.Adapter<SettingsItemAdapter.ViewHolder>() {

    /**
     * The order of the add calls in init is the display order, positions 0 to 4.
     */
    private val list: ArrayList<SettingsModel> = arrayListOf()
    /**
     * Holds the root view of the opened row, not its position, and is null while every row is
     * closed.
     */
    private var currentOpenedItemView: View? = null

    /**
     * Titles and descriptions are read from mContext once, here, and the list is never changed
     * afterwards.
     */
    init {
        list.add(
            SettingsModel(
                SettingType.NOTIFICATION_TYPE,
                R.drawable.ic_ring,
                mContext.getString(R.string.notifications),
                mContext.getString(R.string.notification_settings),
                R.layout.view_rings_settings
            )
        )
        list.add(
            SettingsModel(
                SettingType.ONLINE_PLAY,
                R.drawable.ic_signal,
                mContext.getString(R.string.play_online),
                mContext.getString(R.string.music_and_video_playback_quality),
                R.layout.view_online_play_settings
            )
        )
        list.add(
            SettingsModel(
                SettingType.SECURITY_TYPE,
                R.drawable.ic_lock,
                mContext.getString(R.string.security),
                mContext.getString(R.string.account_security_settings_and_etc),
                R.layout.view_security_settings
            )
        )
        list.add(
            SettingsModel(
                SettingType.PLAN_TYPE, R.drawable.ic_vip, mContext.getString(R.string.my_plan),
                mContext.getString(R.string.managing_subscriptions_buying_special_subscriptions_and_etc),
                R.layout.view_my_plan_settings
            )
        )
        list.add(
            SettingsModel(
                SettingType.WALLET_TYPE,
                R.drawable.ic_wallet,
                mContext.getString(R.string.wallet),
                mContext.getString(R.string.account_charging_transactions_purchases_and_etc),
                R.layout.view_wallet_settings
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun addItemSettingsView(
        settingsContainer: ViewGroup,
        type: SettingType,
        settingItemResourceId: Int
    ) {
        // Inflating with attachToRoot false gives the child the container's layout params without
        // attaching it. The addView call below does the attaching.
        val childView = LayoutInflater.from(settingsContainer.context)
            .inflate(settingItemResourceId, settingsContainer, false)
        // Holders are reused, so a recycled row still holds the previous detail view. Without this
        // clear, a second panel would stack under it.
        settingsContainer.removeAllViews()
        settingsContainer.addView(childView)
        // A clickable view consumes its own touches, so taps on empty parts of the detail panel do
        // not fall through to the row's toggle listener.
        childView.isClickable = true

        // Runs after the child is attached, so the callback sees a view already inside the
        // container.
        onChildViewCallback.invoke(type, childView)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SettingsModel) {

            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvDescription).text = item.description
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(item.icon)

            addItemSettingsView(
                itemView.findViewById(R.id.llItemsSetting),
                item.type,
                item.settingItemResourceId
            )

            // Toggles on each tap by comparing the current state with the start state. For
            // example, with row A open, tapping closed row B sends A back to start, records B and
            // opens it. Tapping B again finds it off the start state, so it closes and the record
            // is cleared.
            itemView.setOnClickListener {
                if (itemView.findViewById<MotionLayout>(R.id.clRoot).currentState == itemView.findViewById<MotionLayout>(
                        R.id.clRoot
                    ).startState
                ) {
                    // Close the currently opened item before opening this one
                    if (currentOpenedItemView != null) {
                        currentOpenedItemView!!
                            .findViewById<MotionLayout>(R.id.clRoot).transitionToStart()
                        currentOpenedItemView = null
                    }
                    currentOpenedItemView = itemView
                    itemView.findViewById<MotionLayout>(R.id.clRoot).transitionToEnd()
                } else {
                    itemView.findViewById<MotionLayout>(R.id.clRoot).transitionToStart()
                    // Clears the record only when this row is the tracked one. Closing any other
                    // row leaves the opened-row record as it is.
                    if (currentOpenedItemView != null && currentOpenedItemView == itemView) {
                        currentOpenedItemView = null
                    }
                }
            }

        }
    }

}
