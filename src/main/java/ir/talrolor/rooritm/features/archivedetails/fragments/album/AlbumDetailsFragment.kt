/*
 * Shows one album's detail screen. It reads the album id from the arguments and fetches the
 * details through the view model as a flow collected in lifecycleScope, then fills the header,
 * price, play button and track list from the result. Album and track likes, adding to the order
 * and the details fetch each pass their flow to a separate collector object built with this
 * fragment. Playing hands the adapter's track list to mPlayerHelper and registers this fragment as
 * a player listener, so onPlay can mark the current track. onDestroyView removes that listener.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.AddToOrderRequestModel
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.plan.myplan.MyPlanFragment
import ir.talrolor.rooritm.features.player.IPlayerEvent
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import ir.talrolor.rooritm.global.extension.loadImage
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.view.image.ImageWithCdLayout
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlbumDetailsFragment : BaseFragment(), IPlayerEvent {


    /**
     * mViewModel.data is read at click time by the album like button and the basket button, so
     * those act on whatever the view model holds when tapped.
     */
    internal val mViewModel: AlbumDetailsViewModel by viewModel()

    /**
     * Stays -1 only when there is no arguments bundle. If a bundle exists without "id",
     * Bundle.getInt returns 0 instead, so the fetch asks for album 0.
     */
    private var mAlbumId = -1


    companion object {
        /**
         * The bundle is used as given, so the caller must put the album id under the "id" key for
         * initBundle to find it.
         */
        fun newInstance(bundle: Bundle?) = AlbumDetailsFragment().apply { arguments = bundle }
        /**
         * The context must implement BaseFragment.IFragmentNavigation, otherwise the cast below
         * throws ClassCastException.
         */
        fun start(mContext: Context, id: Int) {
            val mFragment = AlbumDetailsFragment()
            val mBundle = Bundle()
            mBundle.putInt("id", id)
            mFragment.arguments = mBundle
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(mFragment)

        }
    }


    /**
     * initBundle must run before init so that fetchDetailsData requests the real id and not -1.
     */
    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        initBundle()
        init()
    }

    private fun initBundle() {
        arguments?.apply {
            mAlbumId = getInt("id")
        }
    }


    /**
     * The list adapter is created before the fetch starts, because setUiData and the bus observer
     * cast rvMusics' adapter to AlbumItemAdapter.
     */
    private fun init() {
        observeRxBus()
        initScrollView()
        initList()
        initClick()
        fetchDetailsData()
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_album_details
    }


    /**
     * Reloads the player view only when PlayerService is already running. It runs from onResume,
     * so the view is refreshed each time the screen comes back.
     */
    private fun checkService() {
        if (GlobalFunction.instance.isServiceRunning(
                requireContext(),
                PlayerService::class.java.name
            )
        ) {
            mPlayerHelper?.reloadPlayerView()
        }
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { requireActivity().onBackPressed() }
        requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // The current flag decides the action, so each tap toggles: liked leads to dislike,
            // not liked leads to like.
            if (mViewModel.data.isLiked) {
                // dislike
                dislikeAlbum()
            } else {
                // like
                likeAlbum()
            }
        }
        requireView().findViewById<Button>(R.id.btnAddToBasket).setOnClickListener { addToOrder() }
    }


    /**
     * Always requests quantity 1 of the album's postId.
     */
    private fun addToOrder() {
        lifecycleScope.launch {
            mViewModel.addToOrder(AddToOrderRequestModel(mViewModel.data.postId, 1))
                .collect(AlbumDetailsFragmentAddToOrderClosure1x1(this@AlbumDetailsFragment))
        }
    }


    /**
     * The flag and icon change before the server is called, so the UI shows the new state at once.
     */
    private fun dislikeAlbum() {
        lifecycleScope.launch {
            mViewModel.data.isLiked = false
            updateUiLike()
            mViewModel.dislike(mViewModel.data.postId)
                .collect(AlbumDetailsFragmentDislikeAlbumClosure1x1(this@AlbumDetailsFragment))
        }

    }

    /**
     * Same early update as dislikeAlbum, in the other direction.
     */
    private fun likeAlbum() {
        lifecycleScope.launch {
            mViewModel.data.isLiked = true
            updateUiLike()
            mViewModel.like(mViewModel.data.postId).collect(AlbumDetailsFragmentLikeAlbumClosure1x1(this@AlbumDetailsFragment))
        }
    }

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvMusics).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = AlbumItemAdapter(
                type = LayoutManagerType.WIDE,
                showLike = true,
                mItemClickListener = onDetailClicked(),
                mLikeClickListener = onLikeClicked()
            )

        }


    }

    /**
     * Returns a local function reference to use as the adapter's like callback. The track's own
     * isLiked picks like or dislike.
     */
    private fun onLikeClicked(): (GeneralTrackModel, Int) -> Unit {
        fun clicked(model: GeneralTrackModel, pos: Int) {
            if (model.isLiked) {
                // dislike
                dislikeTrack(model, pos)
            } else {
                // like
                likeTrack(model, pos)
            }
        }
        return ::clicked
    }

    /**
     * Unlike the album like, no flag is changed here. The track model goes to the collector
     * together with the fragment.
     */
    private fun likeTrack(model: GeneralTrackModel, pos: Int) {
        lifecycleScope.launch {
            mViewModel.like(model.postId).collect(AlbumDetailsFragmentLikeTrackClosure1x1(model, this@AlbumDetailsFragment))
        }
    }

    private fun dislikeTrack(model: GeneralTrackModel, pos: Int) {
        lifecycleScope.launch {
            mViewModel.dislike(model.postId).collect(AlbumDetailsFragmentDislikeTrackClosure1x1(model, this@AlbumDetailsFragment))
        }
    }

    private fun onDetailClicked(): (Int) -> Unit {
        fun handle(pos: Int) {
            playAlbum(pos)
        }
        return ::handle
    }

    /**
     * Passes the whole non-null track list with a starting index. The play button passes 0, so
     * playback starts from the first track, while a list tap starts from the tapped row.
     */
    private fun playAlbum(pos: Int) {
        requireView().findViewById<RecyclerView>(R.id.rvMusics).apply {
            mPlayerHelper?.showPlayerViewAsList(
                (adapter as AlbumItemAdapter).getDataList().filterNotNull(),
                pos
            )
            mPlayerHelper?.addPlayerEventListener(
                this@AlbumDetailsFragment
            )
        }
    }

    private fun fetchDetailsData() {
        lifecycleScope.launch {
            mViewModel.getAlbumsDetails(mAlbumId).collect(AlbumDetailsFragmentFetchDetailsDataClosure1x1(this@AlbumDetailsFragment))
        }
    }

    /**
     * Both cover views use the first thumbnail's url, and a missing thumbnail list gives null.
     * addStatistic is called each time data is applied.
     */
    internal fun setUiData(data: AlbumDetailModel) {
        requireView().findViewById<ImageWithCdLayout>(R.id.ivCdCoverAlbumDetail).setImageLink(
            data.thumbnails?.getOrNull(
                0
            )?.url
        )
        requireView().findViewById<ShapeableImageView>(R.id.ivCoverAlbumDetail)
            .loadImage(data.thumbnails?.getOrNull(0)?.url)
        requireView().findViewById<TextView>(R.id.tvTitleAlbumDetail).text = data.title
        requireView().findViewById<TextView>(R.id.tvArtistNameAlbumDetail).text = data.artists?.getOrNull(0)?.name
        mViewModel.addStatistic(data.postId)
        updateUiLike()
        // Subscription albums show the premium text and icon. Any other album hides both.
        if (data.accessWithSubscription) {
            requireView().findViewById<TextView>(R.id.tvPremiumAlertAlbumDetail).visible()
            requireView().findViewById<ImageView>(R.id.ivPremiumAccountAlbumDetail).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tvPremiumAlertAlbumDetail).gone()
            requireView().findViewById<ImageView>(R.id.ivPremiumAccountAlbumDetail).gone()
        }

        // Price is hidden when the list is null or empty or the first sale price is 0. For
        // example, salePrice 150000 shows PriceUtils' separated text, two spaces and the toman
        // string.
        if (data.price.isNullOrEmpty() || data.price[0].salePrice == 0L) {
            requireView().findViewById<TextView>(R.id.tvPriceAlbumDetail).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvPriceAlbumDetail).visible()
            requireView().findViewById<TextView>(R.id.tvPriceAlbumDetail).text =
                PriceUtils(data.price[0].salePrice).getTomanSeparator() + "  " + resources.getString(R.string.toman)
        }

        // Three cases. With access, a plain play button is shown. Without access but with
        // subscription access, a lock button opens MyPlanFragment. With neither, the button is
        // hidden.
        if (data.hasAccess) {
            requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).visible()
            requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).setOnClickListener { playAlbum(0) }
        } else {
            if (data.accessWithSubscription) {
                requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).visible()
                requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).icon = resources.getDrawable(
                    R.drawable.ic_lock
                )
                requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail)
                    .setText(getString(R.string.buy_subscription))


                requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).setOnClickListener {
                    MyPlanFragment.start(
                        requireContext()
                    )
                }
            } else {
                requireView().findViewById<MaterialButton>(R.id.btnPlayAlbumDetail).gone()
            }

            // The basket is shown only when there is no access and the first sale price is
            // positive. An album with access never reaches this check.
            if (!data.price.isNullOrEmpty() && data.price[0].salePrice > 0) {
                requireView().findViewById<FrameLayout>(R.id.clBasket).visible()
                // isInOrder picks which of the two basket states becomes visible. Neither is
                // hidden here, so this relies on the layout's initial visibility.
                if (data.isInOrder) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAddedToBasket).visible()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clAddToBasket).visible()
                }
            }
        }

        (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter).setData(data.tracks)
    }

    /**
     * Reads the view model flag, so call it after changing isLiked, as likeAlbum and dislikeAlbum
     * do.
     */
    internal fun updateUiLike() {
        requireView().findViewById<ImageView>(R.id.ivLike)
            .setImageResource(if (mViewModel.data.isLiked) R.drawable.ic_like_fill else R.drawable.ic_like_border)
    }

    /**
     * Passes status to showLoading on the root CoordinatorLayout, with false as its third
     * argument.
     */
    internal fun showLoading(status: Boolean) {
        requireView().findViewById<CoordinatorLayout>(R.id.clRoot).showLoading(requireContext(), status, false)
    }
    
    /**
     * initPanel reports a value through the lambda, and it becomes the blur view's alpha. The
     * anchor view copies the blur's alpha so both fade together.
     */
    private fun initScrollView() {
        initPanel(requireView().findViewById<ConstraintLayout>(R.id.clPanel), requireView().findViewById<ConstraintLayout>(R.id.clTopView), mPlayerHelper) {
            val ivBlur = requireView().findViewById<RealtimeBlurView>(R.id.ivBlur)
            ivBlur.alpha = it
            requireView().findViewById<View>(R.id.vAnchor).alpha = ivBlur.alpha
        }
        // post waits until the header has been laid out before the corners are set on the two blur
        // views.
        requireView().findViewById<AppBarLayout>(R.id.abHeader).post {
            requireView().findViewById<RealtimeBlurView>(R.id.ivToolbarBlur).setCorners(Corner.bottom)//rounded bottom

            requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).setCorners(Corner.top)//rounded top
        }
    }

    override fun onResume() {
        super.onResume()
        checkService()
    }


    /**
     * Bus events carry a like state and a post id. The first track whose postId matches is updated
     * in place, and no match is ignored. For example, id 42 at index 3 gives changeLike(3,
     * isLiked).
     */
    private fun observeRxBus() {
        mViewModel.observeRxBus { isLiked, id ->
            (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter).let {
                val list = it.getDataList()
                val item = list.firstOrNull { it?.postId == id }

                if (item != null) {
                    val pos = list.indexOf(item)
                    it.changeLike(pos, isLiked)
                }
            }
        }
    }

    /**
     * The isAdded check skips the update when the player reports after this fragment has left its
     * activity, where requireView would throw.
     */
    override fun onPlay(model: GeneralTrackModel?) {
        if (isAdded) {
            ((requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter)!! as AlbumItemAdapter).setPlay(model)
        }
    }


    /**
     * Unregisters this fragment and drops the helper reference, so the player no longer calls back
     * into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Remove Listener
        mPlayerHelper?.removePlayerEventListener(this)

        // Remove Ref
        mPlayerHelper = null
    }

    /**
     * Closing by the service needs no action on this screen.
     */
    override fun onPlayerClosedByService() {}
}
