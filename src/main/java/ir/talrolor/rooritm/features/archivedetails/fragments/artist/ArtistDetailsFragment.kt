/*
 * Shows one artist's detail screen. It reads the artist id from the arguments, builds horizontal
 * album and track lists, wires the click handlers, then loads the details through the view model
 * inside lifecycleScope. Each flow is collected by a closure object that is handed this fragment,
 * so results come back through setUiData, showLoading and the two follow-button methods. The
 * follow button flips isFollowed on the view model's artistDetails and restyles itself before it
 * launches the follow or unfollow request.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.album.AlbumFullArchiveFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.music.MusicFullArchiveFragment
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.global.extension.loadCircleImage
import ir.talrolor.rooritm.global.extension.loadImage
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.PlayerService
import it.ctatuscolana.ctaapp.global.extension.color
import it.ctatuscolana.ctaapp.global.extension.gone
import kotlinx.android.synthetic.main.frg_artist_details.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArtistDetailsFragment : BaseFragment() {

    internal val mViewModel: ArtistDetailsViewModel by viewModel()
    /**
     * Stays -1 only when there is no arguments bundle; a bundle without "id" makes getInt return 0
     * instead.
     */
    private var mCurrArtistId = -1

    companion object {
        /**
         * The bundle is used as given, so the caller must store the artist id as an Int under
         * "id".
         */
        fun newInstance(bundle: Bundle?) = ArtistDetailsFragment().apply { arguments = bundle }
        /**
         * The host context must implement IFragmentNavigation, or the cast throws
         * ClassCastException.
         */
        fun start(mContext: Context, id: Int) {
            val fragment = ArtistDetailsFragment().apply {
                arguments = Bundle().apply { putInt("id", id) }
            }
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment)
        }
    }

    override fun getLayoutId() = R.layout.frg_artist_details

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        // The bundle must be read first because fetchDetailsData in init sends mCurrArtistId
        // straight away.
        initBundle()
        init()
    }

    private fun initBundle() {
        arguments?.apply { mCurrArtistId = getInt("id") }
    }

    private fun init() {
        initScrollView()
        initAlbumList()
        initTracks()
        initClick()
        fetchDetailsData()
    }

    /**
     * The player view is reloaded only if PlayerService is found running by class name. Calling
     * this from onResume refreshes the player after returning to this screen.
     */
    private fun checkService() {
        if (GlobalFunction.instance.isServiceRunning(requireContext(), PlayerService::class.java.name)) {
            mPlayerHelper?.reloadPlayerView()
        }
    }

    private fun initClick() {
        ivBack.setOnClickListener { requireActivity().onBackPressed() }
        btnShowAllTracks.setOnClickListener {
            mFragmentNavigation.pushFragment(
                MusicFullArchiveFragment.newInstance(
                    mCurrArtistId
                )
            )
        }
        btnShowAllAlbums.setOnClickListener {
            mFragmentNavigation.pushFragment(
                AlbumFullArchiveFragment.newInstance(
                    mCurrArtistId
                )
            )
        }
        // The choice depends on the view model's current isFollowed, which the follow and unfollow
        // methods flip at once, so a second tap before a response reverses the first.
        btnFollow.setOnClickListener {
            if (mViewModel.artistDetails.isFollowed) unfollow()
            else follow()
        }
    }

    // The button is updated right away, before the request completes
    private fun follow() {
        mViewModel.apply {
            artistDetails.isFollowed = true
            updateFollowedButton()
            // The collector receives this fragment so it can update the screen with the response;
            // this method does not look at the result.
            lifecycleScope.launch { follow(artistDetails.postId).collect(ArtistDetailsFragmentFollowClosure1x1(this@ArtistDetailsFragment)) }
        }
    }

    /**
     * Mirrors follow: the flag is cleared and the outline style is shown before the unfollow
     * request runs.
     */
    private fun unfollow() {
        mViewModel.apply {
            artistDetails.isFollowed = false
            updateFollowButton()
            lifecycleScope.launch {
                unfollow(artistDetails.postId).collect(
                    ArtistDetailsFragmentUnfollowClosure1x1(
                        this@ArtistDetailsFragment
                    )
                )
            }
        }
    }

    /**
     * Filled style for the followed state; updateFollowButton is its outline counterpart, and
     * setUiData picks one of the two.
     */
    internal fun updateFollowedButton() {
        btnFollow.setBackgroundResource(R.drawable.bg_base_btn)
        btnFollow.text = getString(R.string.followed)
        btnFollow.backgroundTintList = resources.getColorStateList(R.color.primary)
        btnFollow.icon = resources.getDrawable(R.drawable.ic_following)
    }

    internal fun updateFollowButton() {
        btnFollow.setBackgroundResource(R.drawable.bg_stroke_base_btn)
        btnFollow.text = getString(R.string.follow)
        btnFollow.backgroundTintList = resources.getColorStateList(R.color.white)
        btnFollow.icon = resources.getDrawable(R.drawable.ic_follow)
    }

    private fun initAlbumList() {
        rvAlbums.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = AlbumItemAdapter(
                type = LayoutManagerType.HORIZONTAL,
                mItemClickListener = onDetailClicked()
            )
        }
    }

    /**
     * Each album click pushes AlbumDetailsFragment through start, which has the same
     * IFragmentNavigation requirement on the host.
     */
    private fun onDetailClicked(): (Int) -> Unit = { albumId: Int -> AlbumDetailsFragment.start(requireContext(), albumId) }

    private fun initTracks() {
        rvAlbumTracks.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = MusicItemAdapter(
                type = LayoutManagerType.HORIZONTAL,
                allMusicUnlockedForUser = true,
                mItemClickListener = onMusicClick()
            )
        }
    }

    /**
     * The position is ignored and only the track model is passed on; nothing happens when
     * mPlayerHelper is null.
     */
    private fun onMusicClick(): (GeneralTrackModel, Int) -> Unit = { model: GeneralTrackModel, _: Int ->
        mPlayerHelper?.showPlayerView(model)
    }

    private fun fetchDetailsData() {
        lifecycleScope.launch {
            mViewModel.getArtistDetails(mCurrArtistId).collect(ArtistDetailsFragmentFetchDetailsDataClosure1x1(this@ArtistDetailsFragment))
        }
    }

    internal fun setUiData(data: ArtistDetailsModel) {
        ivArtistAvatar.setBackgroundColor(color(requireContext(), R.color.transparent))
        // The first thumbnail feeds both the avatar and the cover; a null or empty list gives a
        // null url for both.
        ivArtistAvatar.loadCircleImage(data.thumbnails?.getOrNull(0)?.url)
        ivCover.loadImage(data.thumbnails?.getOrNull(0)?.url)
        tvArtistName.text = data.name
        tvArtistRole.text = data.artisticDirection
        // A null count shows "0", so an albumsCount of 12 shows "12" and a missing one shows "0".
        tvAlbumCount.text = data.albumsCount?.toString() ?: "0"
        tvMusicCount.text = data.tracksCount?.toString() ?: "0"
        tvFollowerCount.text = data.followersCount?.toString() ?: "0"
        // A null or empty list hides both the header and the list, and nothing here makes them
        // visible again. setData is still called below with that value.
        if(data.albums.isNullOrEmpty()){
            clAlbums.gone()
            rvAlbums.gone()
        }
        if(data.tracks.isNullOrEmpty()){
            clTracks.gone()
            rvAlbumTracks.gone()
        }
        (rvAlbums.adapter as AlbumItemAdapter).setData(data.albums)
        (rvAlbumTracks.adapter as MusicItemAdapter).setData(data.tracks?.filterNotNull())
        // The button takes the loaded follow state, replacing whatever style it had before.
        if (data.isFollowed) updateFollowedButton() else updateFollowButton()
    }

    internal fun showLoading(status: Boolean) {
        clRoot.showLoading(requireContext(), status, false)
    }

    private fun initScrollView() {
        // The slide fraction sets both alphas to the same value, so at 0.5 the blur and anchor are
        // half visible.
        clPanel.initPanel(clTopView, mPlayerHelper, onPanelSlide = { fraction ->
            ivBlur.alpha = fraction
            vAnchor.alpha = ivBlur.alpha
        })
        // post waits until the header has been laid out before the top corners are applied to the
        // blur view.
        abHeader.post { ivBlur.setCorners(Corner.top) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the player view stays in step with the
        // service.
        checkService()
    }
}
