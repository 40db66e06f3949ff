/*
 * Shows the user's liked tracks in a list and lets them play a track or toggle its like. On first
 * display the fragment builds the RecyclerView with a MusicItemAdapter, collects the view model's
 * liked-track flow into it, and registers a like callback with the view model. Like and dislike
 * requests publish an RxBus LikeEvent with the resulting state, and the registered callback
 * receives an isLiked flag and a postId and updates the matching row. On every resume it reloads
 * the player view if the player service is running.
 */
package ir.talrolor.rooritm.features.library.mylikes.fragment.music

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.library.mylikes.MyLikesViewModel
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.service.player.PlayerService
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicLikesFragment : BaseFragment() {

    private val mViewModel: MyLikesViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.frg_music_likes

    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        // init runs only on the first showing, so the list, the flow collection and the callback
        // are not set up twice.
        if (isFirstTime) init()
    }

    private fun init() {
        // initList must run first, because fetchData and the like callback cast the RecyclerView's
        // adapter to MusicItemAdapter, and that cast fails while the adapter is null.
        initList()
        fetchData()
        observeRxBus()
    }

    private fun fetchData() {
        lifecycleScope.launch {
            mViewModel.getMyLikes("track").collect {
                // The spinner is set on every emission, so it hides as soon as any result other
                // than LOADING arrives.
                showLoading(it.status == CustomResult.Status.LOADING)

                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        // If data or the inner data is null, both the list update and the empty
                        // check are skipped.
                        it.data?.data?.let { musics ->
                            (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as MusicItemAdapter).setData(musics)

                            // An empty list shows the empty-library state for MUSIC_LIKE, and that
                            // state's action pops this fragment.
                            emptyLibraryError(
                                requireView().findViewById<CoordinatorLayout>(R.id.clRoot), requireContext(), musics.isEmpty(), LibraryPageType.MUSIC_LIKE
                            ) { mFragmentNavigation.popFragment() }
                        }
                    }

                    // Only the first message of the first error entry is shown, and context?.let
                    // skips the toast once the fragment is detached.
                    CustomResult.Status.ERROR -> context?.let { ctx ->
                        toast(
                            ctx,
                            it.errorMessage?.first()?.messages?.first()?.message.toString()
                        )
                    }

                    CustomResult.Status.FAILD -> context?.let { ctx ->
                        toast(
                            ctx,
                            it.failedMessage?.message.toString()
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    internal fun showLoading(status: Boolean) {
        showLoading(requireView().findViewById<CoordinatorLayout>(R.id.clRoot), requireContext(), status, false)
    }

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvMusics).apply {
            layoutManager = LinearLayoutManager(requireContext())

            adapter = MusicItemAdapter(
                type = LayoutManagerType.WIDE,
                showLike = true,
                mItemClickListener = onMusicClick(),
                mLikeClickListener = onLikeClick(),
            )
        }
    }

    /**
     * The request is chosen from the item's current isLiked flag, so a liked item is disliked and
     * an unliked one is liked.
     */
    private fun onLikeClick(): (GeneralTrackModel, Int) -> Unit = { it, position ->
        if (it.isLiked) dislike(it, position)
        else like(it, position)
    }

    private fun onMusicClick(): (GeneralTrackModel, Int) -> Unit = { music, _ ->
        mPlayerHelper?.showPlayerView(music)
    }

    private fun checkService() {
        // The player view is reloaded only when a service with PlayerService's class name is
        // running.
        if (GlobalFunction.getInstance().isServiceRunning(
                requireContext(),
                PlayerService::class.java.name
            )
        )
            mPlayerHelper?.reloadPlayerView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on the first showing.
        checkService()
    }

    private fun like(item: GeneralTrackModel, position: Int) {
        lifecycleScope.launch {
            mViewModel.like(item.postId).collect {
                when (it.status) {
                    // ERROR and FAILD both count as failure. Any other status, LOADING included,
                    // publishes the item as liked, so the row can change before the request
                    // finishes.
                    CustomResult.Status.ERROR,
                    CustomResult.Status.FAILD -> {
                        // Request failed: announce the item as still not liked
                        RxBus.publish(RxEvent.LikeEvent(false, item.postId))
                        toast(requireContext(), getString(R.string.error_of_like_post))
                    }

                    else -> RxBus.publish(RxEvent.LikeEvent(true, item.postId))
                }
            }
        }
    }

    private fun dislike(item: GeneralTrackModel, position: Int) {
        lifecycleScope.launch {
            mViewModel.dislike(item.postId).collect {
                when (it.status) {
                    // This mirrors like: on failure the item is published as still liked, and any
                    // other status publishes it as not liked.
                    CustomResult.Status.ERROR,
                    CustomResult.Status.FAILD -> {
                        // Request failed: announce the item as still liked
                        RxBus.publish(RxEvent.LikeEvent(true, item.postId))
                        toast(requireContext(), getString(R.string.error_of_dislike_post))
                    }

                    else -> RxBus.publish(RxEvent.LikeEvent(false, item.postId))
                }
            }
        }
    }

    private fun observeRxBus() {
        mViewModel.observeRxBus { isLiked, postId ->
            val dataList = (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as MusicItemAdapter).getDataList()
            // Rows are matched by postId. find takes the first match, and an event for a postId
            // not in the list is ignored.
            dataList.find { it?.postId == postId }
                ?.let {
                    // For example, if the matching item is the third row, index is 2, and
                    // changeLike updates that row.
                    val index = dataList.indexOf(it)
                    (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as MusicItemAdapter).changeLike(
                        index,
                        isLiked
                    )
                }
        }
    }
}
