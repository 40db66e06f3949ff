/*
 * Shows the user's followed artists in a three-column grid and loads them by collecting a flow
 * from the view model, reacting to each loading, success, error or failure status. init runs its
 * steps in a set order: back-button wiring, list setup, header animation, then fetching. That
 * order means the adapter already exists when the first success result casts it and fills it.
 * Tapping an artist pushes a details screen for that artist's id, and all navigation goes through
 * mFragmentNavigation.
 */
package ir.talrolor.rooritm.features.library.followedartists

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.global.adapter.ArtistsItemAdapter
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.android.synthetic.main.activity_followed_artists.view.*
import kotlinx.coroutines.launch
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LibraryPageType
import org.koin.androidx.viewmodel.ext.android.viewModel

class FollowedArtistsFragment : BaseFragment() {
    private val mViewModel: FollowedArtistsViewModel by viewModel()

    companion object {
        // The `as` cast throws ClassCastException if mContext does not implement
        // IFragmentNavigation.
        fun start(mContext: Context, options: ArrayList<Pair<View, String>>) {

            val mFragment = FollowedArtistsFragment()
            (mContext as IFragmentNavigation).pushFragment(mFragment, options)
        }
    }

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)

        init()
    }

    private fun init() {
        initClick()
        initList()
        initScrollView()
        fetchData()
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // Each emission updates the loading overlay, which shows only while the status is
            // LOADING, so any other status hides it.
            mViewModel.getArtistsFollowed().collect { result ->
                showLoading(result.status == CustomResult.Status.LOADING)

                when (result.status) {
                    CustomResult.Status.SUCCESS -> {
                        // If the wrapper or its data list is null, nothing on screen changes apart
                        // from the loading overlay.
                        result.data?.let { baseApiModel ->
                            baseApiModel.data?.let { artistList ->
                                (requireView().rvFollowedArtists.adapter as ArtistsItemAdapter).setData(artistList)

                                // An empty list hides the panel, and the empty-library call below
                                // gets true for its empty flag.
                                if (artistList.isEmpty()) {
                                    requireView().clPanel.gone()
                                } else {
                                    requireView().clPanel.visible()
                                }

                                // The trailing callback pops this fragment off the navigation
                                // stack.
                                emptyLibraryError(
                                    requireView().clRoot, requireContext(),
                                    artistList.isEmpty(),
                                    LibraryPageType.FOLLOWED_ARTIST
                                ) {
                                    mFragmentNavigation.popFragment()
                                }

                            }
                        }
                    }
                    CustomResult.Status.ERROR -> {
                        // Only the first message of the first error entry is shown; if any step in
                        // the chain is null, toString gives the text "null".
                        context?.toast(result.errorMessage?.first()?.messages?.first()?.message.toString())
                    }
                    CustomResult.Status.FAILD -> {
                        context?.toast(result.failedMessage?.message.toString())
                    }
                    else -> {}
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showLoading(status: Boolean) {
        // Delegates to the base overload, with clRoot as the container.
        showLoading(requireView().clRoot, requireContext(), status, false)
    }

    private fun initScrollView() {
        // Each header view scales by 1 - it, so it = 0.25 gives scale 0.75, and it = 1 shrinks
        // them to zero. The blur alpha equals it, and vAnchor copies that alpha.
        requireView().clPanel.initPanel(requireView().rlHeader) {
            requireView().ivHeader.scaleX = -1 * (it) + 1
            requireView().ivHeader.scaleY = -1 * (it) + 1

            requireView().tvHeader.scaleX = -1 * (it) + 1
            requireView().tvHeader.scaleY = -1 * (it) + 1

            requireView().ivBlurHeader.scaleX = -1 * (it) + 1
            requireView().ivBlurHeader.scaleY = -1 * (it) + 1

            requireView().ivBlur.alpha = it
            requireView().vAnchor.alpha = requireView().ivBlur.alpha

        }

        // Posting defers the corner rounding to the view's message queue, so it runs after the
        // current layout pass.
        requireView().ivBlur.post {
            requireView().ivBlur.setCorners(Corner.top)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initList() {
        requireView().rvFollowedArtists.apply {
            // The 3 sets the grid to three columns.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = ArtistsItemAdapter(
                LayoutManagerType.GRID,
                onItemClickListener = onDetailArtistClicked()
            )
        }
    }

    /**
     * Returns a listener that takes an artist id, puts it in a Bundle under the key "id" and
     * pushes a new details fragment built from that bundle.
     */
    private fun onDetailArtistClicked(): (Int) -> Unit =
        {
            ArtistDetailsFragment.newInstance(
                Bundle().also { bundle ->
                    bundle.putInt("id", it)
                }
            ).also { mArtistDetails ->
                mFragmentNavigation.pushFragment(mArtistDetails)
            }
        }

    private fun initClick() {
        // The toolbar back button pops this fragment, the same action as the empty-library
        // callback.
        requireView().toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_followed_artists
}
