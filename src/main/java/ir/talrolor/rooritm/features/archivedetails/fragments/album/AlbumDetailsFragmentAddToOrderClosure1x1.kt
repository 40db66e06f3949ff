/*
 * Handles each result of an add-to-basket request for an album details fragment. The loading
 * overlay on the root coordinator follows the LOADING status. Success swaps the add-to-basket
 * block for the added-to-basket block, and FAILD or ERROR show a toast. It calls requireView and
 * requireContext, so it must only be collected while the fragment's view exists.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumDetailsFragmentAddToOrderClosure1x1(
    private val albumFragment: AlbumDetailsFragment,
) : FlowCollector<CustomResult<out BaseApiModel<Any?, Any?>?>> {


    override suspend fun emit(value: CustomResult<out BaseApiModel<Any?, Any?>?>): Unit = albumFragment.run {

        // Runs for every emission, so any status other than LOADING hides the overlay again.
        showLoading(
            rootView = requireView().findViewById<CoordinatorLayout>(R.id.clRoot),
            context = requireContext(),
            status = value.status == CustomResult.Status.LOADING,
            transparent = false
        )

        when (value.status) {
            CustomResult.Status.SUCCESS -> {

                requireView().findViewById<ConstraintLayout>(R.id.clAddToBasket).gone()

                requireView().findViewById<ConstraintLayout>(R.id.clAddedToBasket).visible()

            }

            CustomResult.Status.FAILD -> {

                toast(requireContext(),value.failedMessage?.message.toString())

            }

            CustomResult.Status.ERROR -> {
                // Shows only the first message of the first error entry.
                toast(requireContext(),value.errorMessage?.first()?.messages?.first()?.message.toString())
                Unit
            }

            else -> {

            }
        }


    }


}
