/*
 * Delegating collector for settings results; it keeps no state besides the wrapped collector and
 * forwards each value once, in the order it arrives.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SettingsModel

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralRepoGetSettingsClosure1x2(
    private val collector: FlowCollector<CustomResult<out BaseApiModel<SettingsModel, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<SettingsModel, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<SettingsModel, Any>>) {
        collector.emit(value)
    }
}
