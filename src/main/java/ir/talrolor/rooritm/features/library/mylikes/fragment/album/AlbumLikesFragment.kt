/*
 * Shows the user's liked albums in a two-column grid and lets them like or unlike each one. The
 * first time the fragment is shown, it registers a like-event callback, builds the list and starts
 * loading. Like and dislike results are published on RxBus as LikeEvents. The callback registered
 * in observeRxBus then updates the adapter row whose postId matches, so the grid's like state
 * changes only through that callback.
 */
package ir.talrolor.rooritm.features.library.mylikes.fragment.album

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.library.mylikes.MyLikesViewModel
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import kotlinx.android.synthetic.main.frg_album_likes.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlbumLikesFragment : BaseFragment() {

    private val mViewModel: MyLikesViewModel by viewModel()


    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        // Setup runs only on the first showing, so showing the fragment again neither refetches
        // nor registers a second callback.
        if (isFirstTime) init()
    }


    private fun init() {
        observeRxBus()
        initList()
        fetchData()
    }

    private fun fetchData() = lifecycleScope.launch {
        mViewModel.getMyLikes("album").collect {
            // The loading overlay is visible only while the latest emission is LOADING; any later
            // status hides it.
            showLoading(it.status == CustomResult.Status.LOADING)
            when (it.status) {
                // A SUCCESS emission with null data ends handling of that emission and leaves the
                // list unchanged.
                CustomResult.Status.SUCCESS -> (it.data?.data ?: return@collect).let { list ->
                    itemAdapter.setData(list)
                    // An empty list switches to the full-screen empty state, whose action pops
                    // this fragment.
                    emptyLibraryError(
                        rootLayout = clRoot,
                        context = requireContext(),
                        showFullScreen = list.isEmpty(),
                        pageType = LibraryPageType.ALBUM_LIKE
                    ) {
                        mFragmentNavigation.popFragment()
                    }
                }
                CustomResult.Status.FAILD -> context?.toast(it.failedMessage?.message.toString())
                // Only the first message of the first error is shown; a missing one becomes the
                // text "null" through toString.
                CustomResult.Status.ERROR -> context?.toast(it.errorMessage?.first()?.messages?.first()?.message.toString())
                else -> {
                }
            }
        }
    }


    fun showLoading(status: Boolean) = showLoading(clRoot, requireContext(), status, false)

    private fun initList() {
        rvAlbums.layoutManager = GridLayoutManager(requireContext(), 2)
        rvAlbums.adapter = AlbumItemAdapter(
            type = LayoutManagerType.GRID,
            showLike = true,
            mItemClickListener = onItemClick(),
            mLikeClickListener = onLikeClick()
        )
    }

    /**
     * Reads the adapter installed in initList, so the cast holds only after initList has run.
     */
    private val itemAdapter get() = rvAlbums.adapter as AlbumItemAdapter

    /**
     * The current isLiked value decides the direction: a liked album is unliked and an unliked one
     * is liked.
     */
    private fun onLikeClick(): (GeneralTrackModel, Int) -> Unit = { model: GeneralTrackModel, position: Int ->
        if (model.isLiked) dislike(model, position) else like(model, position)
    }

    private fun onItemClick() = { albumId: Int -> AlbumDetailsFragment.start(requireContext(),albumId) }


    /**
     * Every emission that is not ERROR or FAILD, including LOADING, publishes true, so the row
     * shows as liked at once. A later ERROR or FAILD publishes false, which turns the row back to
     * unliked.
     */
    private fun like(model: GeneralTrackModel, position: Int) = lifecycleScope.launch {
        mViewModel.like(model.postId).collect {
            when (it.status) {
                CustomResult.Status.ERROR, CustomResult.Status.FAILD -> {
                    requireContext().toast(getString(R.string.error_of_like_post))
                    RxBus.publish(RxEvent.LikeEvent(false, model.postId))

                }
                else -> RxBus.publish(RxEvent.LikeEvent(true, model.postId))
            }
        }
    }

    /**
     * Mirrors like: a successful dislike publishes false, and a failed one publishes true to turn
     * the row back to liked.
     */
    private fun dislike(model: GeneralTrackModel, position: Int) = lifecycleScope.launch {
        mViewModel.dislike(model.postId).collect {
            when (it.status) {
                CustomResult.Status.ERROR, CustomResult.Status.FAILD -> {
                    RxBus.publish(RxEvent.LikeEvent(true, model.postId))
                    requireContext().toast(getString(R.string.error_of_dislike_post))
                }
                else -> RxBus.publish(RxEvent.LikeEvent(false, model.postId))
            }
        }
    }

    fun observeRxBus() {
        mViewModel.observeRxBus { status, postId ->
            val item = itemAdapter.getDataList().firstOrNull { it?.postId == postId } ?: return@observeRxBus
            val position = itemAdapter.getDataList().indexOf(item)
            itemAdapter.changeLike(position, status)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.frg_album_likes
    }
}
