/*
 * Captures a slider type with the repository; invoking it requests the slider for that type and
 * returns the Retrofit response as it comes back.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.SliderModel

import retrofit2.Response

internal class GeneralRepoGetSliderClosure1x1(
    private val repo: GeneralRepo,
    private val type: String
) : suspend () -> Response<BaseApiModel<SliderModel, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<SliderModel, Any>> = repo.mGeneralApi.getSlider(type)
}
