/*
 * Collects the wallet result and passes the balance to the callback only when the status is
 * SUCCESS and the wallet payload is non-null. Every other status, or a missing payload, ends
 * without invoking the callback.
 */
package ir.talrolor.rooritm.features.settings

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.base.CustomResult.Status
import ir.talrolor.rooritm.data.model.WalletModel
import kotlinx.coroutines.flow.FlowCollector

class SettingsFragmentGetWalletClosure1x1(private val mResult:(Long) -> Unit):FlowCollector<CustomResult<BaseApiModel<WalletModel, *>>>{

    override suspend fun emit(value: CustomResult<BaseApiModel<WalletModel, *>>)
    {
        when (value.status)
        {


            Status.SUCCESS ->
            {

                val data = value.data?.data
                if (data != null)
                {


                    mResult.invoke(data.balance)


                }

            }

            else -> {


            }

        }
    }

}
