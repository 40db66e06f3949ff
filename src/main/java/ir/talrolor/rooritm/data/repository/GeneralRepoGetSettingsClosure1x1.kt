/*
 * Binds the repository to the settings request so it can run later as a suspend function that
 * returns the Retrofit response for settings.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.SettingsModel

import retrofit2.Response

internal class GeneralRepoGetSettingsClosure1x1(
    private val repo: GeneralRepo
) : suspend () -> Response<BaseApiModel<SettingsModel, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<SettingsModel, Any>> = repo.mGeneralApi.getSettings()
}
