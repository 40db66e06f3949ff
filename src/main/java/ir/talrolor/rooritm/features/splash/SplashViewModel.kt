/*
 * Hands the splash screen the general repository's settings flow unchanged. SplashActivity
 * collects it and reacts to each CustomResult status it emits.
 */
package ir.talrolor.rooritm.features.splash

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SettingsModel
import ir.talrolor.rooritm.data.repository.GeneralRepo

import kotlinx.coroutines.flow.Flow

class SplashViewModel(private val mGeneralRepo: GeneralRepo) : BaseViewModel() {

    fun getSettings(): Flow<CustomResult<BaseApiModel<SettingsModel?, Any>>> {
       return mGeneralRepo.getSettings()
    }

}
