/*
 * Shows payment gateways as a single-choice list. Rows for the gateway named "wallet" use the
 * wallet layout, and every other gateway uses the bank layout. Setting list preselects a gateway
 * into selectedPayment. Tapping a row replaces selectedPayment and redraws every row, so only the
 * radio of the matching item stays checked. Wallet rows also show the stored wallet amount,
 * formatted by PriceUtils.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.PaymentGatewayModel
import ir.talrolor.rooritm.global.PriceUtils

class PaymentMethodsListAdapter : RecyclerView.Adapter<PaymentMethodsListAdapter.ViewHolder>() {
    /**
     * Selection shared by all rows. bind compares it with == against each bound item to decide its
     * radio state.
     */
    var selectedPayment: PaymentGatewayModel? = null
    private val WALLET_TYPE = 1
    private val BANK_TYPE = 2

    var list: List<PaymentGatewayModel> = listOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Preselect the default gateway, otherwise the first one
            selectedPayment = value.find { it.default == true } ?: value.firstOrNull()
            // A full refresh is needed because a new list can move the selection to any row.
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // Only the exact name "wallet" gives WALLET_TYPE; any other name, including a different
        // case, falls to BANK_TYPE.
        return if (list[position].name == "wallet") WALLET_TYPE else BANK_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType comes from getItemViewType, so it is always one of the two constants.
        return if (viewType == WALLET_TYPE) {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallet_get_way, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bank_get_way, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.count()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: PaymentGatewayModel) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.description
            itemView.findViewById<RadioButton>(R.id.rbSelected).isChecked =
                selectedPayment == item

            // The whole row is the click target, not only the radio button.
            itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
                selectedPayment = item
                // Redraws all rows so the previously checked radio is cleared.
                notifyDataSetChanged()
            }

            // Re-derives the row type from its position, because only the wallet layout is
            // expected to contain tvWalletAmount.
            if (getItemViewType(adapterPosition) == WALLET_TYPE) {
                itemView.findViewById<TextView>(R.id.tvWalletAmount).text =
                    PriceUtils(UserPref.getWalletAmount()).tomanSeparator
            }
        }
    }
}
