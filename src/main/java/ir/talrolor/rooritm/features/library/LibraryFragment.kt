/*
 * Builds the library screen, with five tiles that open their own screens, blurred copies of each
 * tile's icon, and a list of recently played tracks. initializer wires the tile clicks, installs
 * the list adapter and starts the blurs. Every time the fragment is shown to the user, fetchData
 * collects the view model's recent-played Flow into that adapter, so initList must already have
 * run. onResume reloads the player view when PlayerService is running. A tapped track is handed to
 * mPlayerHelper.
 */
package ir.talrolor.rooritm.features.library

import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.favre.lib.dali.Dali

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.library.concert.ConcertFragment
import ir.talrolor.rooritm.features.library.downloads.DownloadsFragment
import ir.talrolor.rooritm.features.library.followedartists.FollowedArtistsFragment
import ir.talrolor.rooritm.features.library.mylikes.MyLikesFragment
import ir.talrolor.rooritm.features.library.playlist.PlaylistFragment
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.service.player.PlayerService

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class LibraryFragment : BaseFragment() {

    /**
     * Koin's viewModel() delegate creates this lazily on first access and keeps it for the
     * fragment's lifetime.
     */
    private val mViewModel: LibraryViewModel by viewModel()

    /**
     * isFirstTime is ignored, so the recent list is requested again on every showing, not only the
     * first.
     */
    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        fetchData()
    }

    //--------------Method--------------
    override fun initializer(savedInstanceState: Bundle?) {
        initClick()
        initList()
        initShadows()
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // Each emitted list replaces the adapter's data. The cast throws unless initList has
            // already set a MusicItemAdapter on this RecyclerView.
            mViewModel.getRecentPlayed().collect {
                (requireView().findViewById<RecyclerView>(R.id.rvRecentBroadcast).adapter as MusicItemAdapter).setData(it)
            }
        }
    }

    /**
     * The five blocks differ only in source drawable, target ImageView and downScale factor (4,
     * 10, 4, 5, 7). Each image is shrunk by that factor before the radius-25 blur, then reScale
     * brings it back to the view's size. concurrent lets Dali do the work off the calling thread.
     */
    private fun initShadows() {
        Dali
            .create(requireContext())
            .load(R.drawable.ic_3d_playlist)
            .blurRadius(25)
            .downScale(4)
            .concurrent()
            .reScale()
            .into(requireView().findViewById(R.id.ivBlurPlaylists))

        Dali
            .create(requireContext())
            .load(R.drawable.ic_3d_headphone)
            .blurRadius(25)
            .downScale(10)
            .concurrent()
            .reScale()
            .into(requireView().findViewById(R.id.ivBlurHeadphone))

        Dali
            .create(requireContext())
            .load(R.drawable.ic_3d_like)
            .blurRadius(25)
            .downScale(4)
            .concurrent()
            .reScale()
            .into(requireView().findViewById(R.id.ivBlurLikes))


        Dali
            .create(requireContext())
            .load(R.drawable.ic_3d_mic)
            .blurRadius(25)
            .downScale(5)
            .concurrent()
            .reScale()
            .into(requireView().findViewById(R.id.ivBlurConcerts))

        Dali
            .create(requireContext())
            .load(R.drawable.ic_3d_wifi)
            .blurRadius(25)
            .downScale(7)
            .concurrent()
            .reScale()
            .into(requireView().findViewById(R.id.ivBlurDownload))
    }

    /**
     * The five tiles follow one pattern: a click starts that tile's screen and passes the tile's
     * icon view paired with a fixed transition name string.
     */
    private fun initClick() {
        // The artists tile passes ivHeadphone as its paired view, not an artist-specific image.
        requireView().findViewById<ConstraintLayout>(R.id.clArtist)
            .setOnClickListener {
                // The icon view is looked up at click time, not captured in advance, so it
                // requires the fragment's view to still exist when the click fires.
                FollowedArtistsFragment.start(
                    requireContext(), arrayListOf(
                        Pair(
                            requireView().findViewById<ImageView>(R.id.ivHeadphone),
                            "ArtistHeaderTransitionName"
                        )
                    )
                )
            }

        requireView().findViewById<ConstraintLayout>(R.id.clLikes)
            .setOnClickListener {
                MyLikesFragment.start(
                    requireContext(), arrayListOf(
                        Pair(
                            requireView().findViewById<ImageView>(R.id.ivLikes),
                            "LikesHeaderTransitionName"
                        )
                    )
                )
            }


        requireView().findViewById<ConstraintLayout>(R.id.clPlaylist)
            .setOnClickListener {
                PlaylistFragment.start(
                    requireContext(), arrayListOf(
                        Pair(
                            requireView().findViewById<ImageView>(R.id.ivPlaylists),
                            "PlaylistHeaderTransitionName"
                        )
                    )
                )
            }


        requireView().findViewById<ConstraintLayout>(R.id.clConcerts)
            .setOnClickListener {
                ConcertFragment.start(
                    requireContext(), arrayListOf(
                        Pair(
                            requireView().findViewById<ImageView>(R.id.ivConcerts),
                            "ConcertHeaderTransitionName"
                        )
                    )
                )
            }


        requireView().findViewById<ConstraintLayout>(R.id.clDownloads)
            .setOnClickListener {
                DownloadsFragment.start(
                    requireContext(), arrayListOf(
                        Pair(
                            requireView().findViewById<ImageView>(R.id.ivDownload),
                            "DownloadsHeaderTransitionName"
                        )
                    )
                )
            }
    }

    /**
     * initList sets a vertical LinearLayoutManager and a wide-layout MusicItemAdapter. Every track
     * is marked unlocked, and clicks go to onMusicClick.
     */
    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvRecentBroadcast)
            .apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = MusicItemAdapter(
                    type = LayoutManagerType.WIDE,
                    allMusicUnlockedForUser = true,
                    mItemClickListener = onMusicClick()
                )
            }
    }

    /**
     * The position argument is ignored. When mPlayerHelper is null the click does nothing.
     */
    private fun onMusicClick(): (GeneralTrackModel, Int) -> Unit = { it, _ ->
        mPlayerHelper?.showPlayerView(it)
    }

    /**
     * The running check compares against PlayerService's fully qualified class name, and the
     * player view is reloaded only when that check passes.
     */
    private fun checkService() {
        if (GlobalFunction.instance.isServiceRunning(requireContext(), PlayerService::class.java.name))
            mPlayerHelper?.reloadPlayerView()
    }

    companion object {
        fun newInstance() = LibraryFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_library
    }

    /**
     * Calling this on every resume restores the player view after the user returns to the screen
     * while playback continues.
     */
    override fun onResume() {
        super.onResume()
        checkService()
    }
}
