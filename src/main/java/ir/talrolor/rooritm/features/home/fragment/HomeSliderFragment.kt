/*
 * Shows one slide of the home banner and acts on taps on it. The SliderItem passed to newInstance
 * is stored in the arguments, read back in initBundle, drawn into ivSlider with Glide and used to
 * route clicks. External items open their url in a browser. Internal items open an album, artist
 * or playlist detail screen by post id. Tracks are instead fetched through HomeSliderViewModel as
 * a flow of CustomResult, and the player is shown on success. item is shared state that initBundle
 * must fill before initView and initClick read it.
 */
package ir.talrolor.rooritm.features.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.AdsType
import ir.talrolor.rooritm.data.model.InternalAdType
import ir.talrolor.rooritm.data.model.SliderItem
import ir.talrolor.rooritm.data.model.SliderPost
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.global.GlobalFunction

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeSliderFragment : BaseFragment() {

    //----------------------------------------------------------------------------------------------
    private var item: SliderItem? = null

    //----------------------------------------------------------------------------------------------
    private val mViewModel: HomeSliderViewModel by viewModel()

    companion object {
        // Passing the item through the arguments Bundle, not a constructor, keeps it across
        // fragment recreation; the "data" key must match the one initBundle reads.
        fun newInstance(item: SliderItem): HomeSliderFragment {
            val bundle = Bundle()
            val f = HomeSliderFragment()
            bundle.putParcelable("data", item)
            f.arguments = bundle
            return f
        }
    }

    //----------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_home_slider, container, false);
    }

    //----------------------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here rather than in onCreateView because initView and initClick call
        // requireView(), which throws until onCreateView has returned.
        init()
    }

    //----------------------------------------------------------------------------------------------
    private fun init() {
        // Order matters: item is still null until initBundle runs, and the later steps would then
        // load no image and ignore clicks.
        initBundle()
        initView()
        initClick()
    }

    //----------------------------------------------------------------------------------------------
    private fun initView() {
        Glide.with(requireContext())
            .load(item?.image)
            .into(requireView().findViewById<ImageView>(R.id.ivSlider))
    }

    //----------------------------------------------------------------------------------------------
    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.ivSlider).setOnClickListener {
            // A null item, a null type or any other AdsType falls to else, so the tap does
            // nothing.
            when (item?.type) {
                AdsType.EXTERNAL -> GlobalFunction.instance.openBrowser(requireContext(), item?.url)
                AdsType.INTERNAL -> openInternalPage(item?.post)
                else -> {}
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private fun openInternalPage(post: SliderPost?) {
        // A missing post, or a post type not listed below, leaves the tap without effect.
        post?.let {
            when (post.type) {
                // Tracks have no detail screen here; their details are fetched and handed to the
                // player instead.
                InternalAdType.TRACK -> getMusicDetails(post.id)
                InternalAdType.ALBUM -> AlbumDetailsFragment.start(
                    requireContext(), post.id
                )
                InternalAdType.ARTIST -> ArtistDetailsFragment.start(
                    requireContext(), post.id
                )
                InternalAdType.PLAY_LIST -> PlaylistDetailsFragment.start(
                    requireContext(), post.id, PlaylistType.OTHER_PLAY_LIST
                )
                else -> {}
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private fun getMusicDetails(id: Int) {
        // lifecycleScope cancels this collection when the fragment's lifecycle is destroyed, so a
        // late emission stops there.
        lifecycleScope.launch {
            mViewModel.getMusicDetails(id).collect {
                // Each emission resets the overlay on cvRoot: it is shown only while the status is
                // LOADING and hidden for every other status.
                showLoading(
                    requireView().findViewById<MaterialCardView>(R.id.cvRoot),
                    requireContext(),
                    it.status == CustomResult.Status.LOADING,
                    false
                )
                when (it.status) {
                    CustomResult.Status.ERROR -> {
                        // Only the first message of the first error group is shown; toString turns
                        // a null along the chain into text rather than skipping the toast.
                        toast(requireContext(), it.errorMessage?.first()?.messages?.first()?.message.toString())
                    }
                    CustomResult.Status.FAILD -> {
                        toast(requireContext(), it.failedMessage?.message.toString())
                    }
                    CustomResult.Status.SUCCESS -> {
                        // The outer data comes from CustomResult and the inner one from
                        // BaseApiModel; the player opens only when both are present and
                        // mPlayerHelper is set.
                        it.data?.data?.let {
                            mPlayerHelper?.showPlayerView(it)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private fun initBundle() {
        // requireArguments throws if the fragment was created without newInstance, since then it
        // has no arguments.
        item = requireArguments().getParcelable<SliderItem>("data")
    }

}
