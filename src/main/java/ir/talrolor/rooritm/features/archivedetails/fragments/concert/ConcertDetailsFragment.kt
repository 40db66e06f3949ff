/*
 * Shows one concert's details. The concert id is read from the fragment arguments into the view
 * model. The collapsing panel, the horizontal artist and gallery lists and the back button are set
 * up next, and only then is data collected in a coroutine tied to the fragment lifecycle.
 * setUiData fills the texts and badges, and picks one of three states for the action button:
 * watch, subscribe, or hidden with the price and basket shown. On each resume the player view is
 * reloaded if PlayerService is running.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.plan.myplan.MyPlanFragment
import ir.talrolor.rooritm.features.slider.FileSliderActivity
import ir.talrolor.rooritm.features.videoplayer.VideoPlayerActivity
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.adapter.ArtistsItemAdapter
import ir.talrolor.rooritm.global.adapter.GalleryListAdapter
import ir.talrolor.rooritm.global.extension.loadRoundedImage
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.PlayerService
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.android.synthetic.main.frg_concert_details.view.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Concert details fragment
 */
class ConcertDetailsFragment : BaseFragment() {

    private val mViewModel: ConcertDetailsViewModel by viewModel()

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    /**
     * The lists are built before fetchData because setUiData casts both RecyclerView adapters and
     * would throw if they were not yet set.
     */
    private fun init() {
        initArguments()
        initScrollView()
        initArtistList()
        initGalleryList()
        initClick()
        fetchData()
    }

    private fun initArguments() {
        // Bundle.getInt gives 0 for a missing key, so -1 results only when arguments is null.
        mViewModel.concertId = arguments?.getInt("id") ?: -1
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // Each value emitted by the flow is handed to
            // ConcertDetailsFragmentFetchDataClosure1x1, which is built with this fragment.
            mViewModel.getConcertDetails().collect(ConcertDetailsFragmentFetchDataClosure1x1(this@ConcertDetailsFragment))
        }
    }

    internal fun setUiData(itData: ConcertDetailsModel) {
        mViewModel.addStatistic(itData.postId)
        view?.tvDescription?.text = itData.description
        view?.tvTitle?.text = itData.title
        view?.tvDate?.text = itData.officialPerformingDate
        mViewModel.postId = itData.postId

        if (itData.accessWithSubscription) {
            view?.ivPremiumAccount?.visible()
            view?.tvPremiumAlert?.visible()
        } else {
            view?.ivPremiumAccount?.gone()
            view?.tvPremiumAlert?.gone()
        }

        // hasAccess true with a non-empty url gives the watch button. Otherwise
        // accessWithSubscription gives the subscribe button, even when hasAccess is true but url
        // is empty. In any other case the button is hidden.
        if (itData.hasAccess && !itData.url.isNullOrEmpty()) {
            view?.btnListen?.text = getString(R.string.watch)
            view?.btnListen?.icon = resources.getDrawable(R.drawable.ic_play)
            view?.btnListen?.setOnClickListener {
                mPlayerHelper?.pausePlayer()
                requireContext().let {
                    VideoPlayerActivity.start(it, itData.url)
                    mViewModel.like()
                }
            }
        } else if (itData.accessWithSubscription) {
            view?.btnListen?.text = getString(R.string.buy_subscription)
            view?.btnListen?.icon = resources.getDrawable(R.drawable.ic_lock)
            view?.btnListen?.setOnClickListener {
                mPlayerHelper?.pausePlayer()
                MyPlanFragment.start(requireContext())
            }
        } else {
            view?.btnListen?.gone()
            // A null list, an empty list, or a null or zero first salePrice all fall through to
            // the free branch. For example, salePrice 150000 shows its separated form followed by
            // the toman string.
            if (!itData.price.isNullOrEmpty() && (itData.price?.get(0)?.salePrice ?: 0L) > 0) {
                view?.tvPrice?.text =
                    "${PriceUtils(itData.price!![0].salePrice).getTomanSeparator()} " +
                            getString(R.string.toman)
                // The basket appears only without access, and isInOrder chooses between the
                // already-added view and the add view.
                if (!itData.hasAccess) {
                    view?.clBasket?.visible()
                    if (itData.isInOrder)
                        view?.clAddedToBasket?.visible()
                    else
                        view?.clAddToBasket?.visible()
                }
            } else {
                view?.tvPrice?.text = getString(R.string.free)
                view?.clBasket?.gone()
            }
        }

        // The first thumbnail is used for both images and as the gallery video cover, with a null
        // url stored as an empty string.
        if (itData.thumbnails.isNotEmpty()) {
            view?.ivConcert?.loadRoundedImage(itData.thumbnails[0].url)
            view?.ivCover?.loadRoundedImage(itData.thumbnails[0].url)
            (this.view?.rvGallery?.adapter as GalleryListAdapter).videoCover = itData.thumbnails[0].url ?: ""
        }

        (this.view?.rvGallery?.adapter as GalleryListAdapter).list = itData.gallery.items
        ((this.view?.rvArtists?.adapter) as ArtistsItemAdapter).setData(itData.artists)
    }

    private fun checkService() {
        // The running check matches the service by its fully qualified class name.
        if (GlobalFunction.getInstance().isServiceRunning(requireContext(), PlayerService::class.java.name)) {
            mPlayerHelper?.reloadPlayerView()
        }
    }

    private fun initClick() {
        view?.ivBack?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_concert_details
    }


    private fun initArtistList() {
        view?.rvArtists?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = ArtistsItemAdapter(LayoutManagerType.HORIZONTAL, onItemClickListener = onArtistClickListener())
        }
    }

    /**
     * The Int passed to each click is forwarded unchanged to ArtistDetailsFragment.start.
     */
    private fun onArtistClickListener(): (Int) -> Unit {
        return {
            ArtistDetailsFragment.start(requireContext(), it)
        }
    }

    private fun initGalleryList() {
        view?.rvGallery?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // The list is read from the adapter at click time, so it reflects whatever setUiData
            // last assigned.
            adapter = GalleryListAdapter({
                FileSliderActivity.start(requireContext(), it, (this@apply.adapter as GalleryListAdapter).list)
            })
        }
    }

    private fun initScrollView() {
        // The callback's value becomes the alpha of ivBlur and is then copied to vAnchor. The !!
        // assertions throw if the view or these children are absent.
        initPanel(view?.clPanel!!, view?.clTopView!!, mPlayerHelper) {
            this@ConcertDetailsFragment.view?.ivBlur?.alpha = it
            this@ConcertDetailsFragment.view?.vAnchor?.alpha = this@ConcertDetailsFragment.view?.ivBlur!!.alpha
        }
        // Posting defers the corner styling until the header's pending layout work has run.
        view?.abHeader?.post {
            view?.ivToolbarBlur?.setCorners(Corner.bottom)
            view?.ivBlur?.setCorners(Corner.top)
        }
    }

    override fun onResume() {
        super.onResume()
        checkService()
    }

    internal fun showLoading(status: Boolean) {
        showLoading(view?.clRoot!!, requireContext(), status, false)
    }

    companion object {

        /**
         * A null bundle is allowed. initArguments then stores -1 as the concert id.
         */
        fun newInstance(bundle: Bundle?): ConcertDetailsFragment {
            return ConcertDetailsFragment().apply {
                arguments = bundle
            }
        }

        fun start(mContext: Context, id: Int) {
            val frg = ConcertDetailsFragment().apply {
                arguments = Bundle().apply {
                    putInt("id", id)
                }
            }
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(frg)
        }
    }
}
