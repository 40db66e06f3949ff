/*
 * Shows the user's downloaded tracks in a list and ties that list to the shared player. Setup in
 * initializer runs once the view exists: it wires the back button, builds the adapter, starts
 * collecting the view model's download flow, and registers as a player event listener, which
 * onDestroyView undoes. Each emission of the flow replaces the adapter data and toggles the empty
 * state. Removal goes through both the download tracker and the view model, while player callbacks
 * mark the playing row or reset it.
 */
package ir.talrolor.rooritm.features.library.downloads

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.player.IPlayerEvent
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.downloader.DemoUtil
import ir.talrolor.rooritm.service.player.downloader.DownloadTracker
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class DownloadsFragment : BaseFragment(), IPlayerEvent {

    companion object {
        /**
         * mContext is cast unchecked to IFragmentNavigation, so a context that does not implement
         * it throws ClassCastException; options is handed on unchanged to pushFragment.
         */
        fun start(
            mContext: Context,
            options: ArrayList<Pair<View, String>>
        ) {
            val mFragment = DownloadsFragment()
            (mContext as IFragmentNavigation).pushFragment(mFragment, options)
        }
    }

    /**
     * Stays null until initializer runs, which is why the removal path reaches it only through
     * safe calls.
     */
    private var mDownloadTracker: DownloadTracker? = null
    private val mViewModel : DownloadsViewModel by viewModel()

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        mDownloadTracker = DemoUtil.getDownloadTracker(requireContext())
        initClick()
        initList()
        initScrollView()
        fetchDownloadedList()
        // Registered after initList has set the adapter, because onPlay and
        // onPlayerClosedByService cast that adapter to MusicItemAdapter.
        mPlayerHelper?.addPlayerEventListener(this)
    }

    private fun initScrollView() {
        initPanel(
            requireView().findViewById(R.id.clPanel),
            requireView().findViewById(R.id.rlHeader)
        ) {
            // Inverts the callback value over a unit range: 0 gives scale 1, 0.25 gives 0.75 and 1
            // gives 0, so the header image and text shrink as the blur overlay's alpha rises.
            val scale = -1 * it + 1
            requireView().findViewById<ImageView>(R.id.ivHeader).scaleX = scale
            requireView().findViewById<ImageView>(R.id.ivHeader).scaleY = scale
            requireView().findViewById<TextView>(R.id.tvHeader).scaleX = scale
            requireView().findViewById<TextView>(R.id.tvHeader).scaleY = scale
            requireView().findViewById<ImageView>(R.id.ivBlurHeader).scaleX = scale
            requireView().findViewById<ImageView>(R.id.ivBlurHeader).scaleY = scale
            requireView().findViewById<View>(R.id.ivBlur).alpha = it
            // The anchor copies the blur's alpha so both fade together.
            requireView().findViewById<View>(R.id.vAnchor).alpha =
                requireView().findViewById<View>(R.id.ivBlur).alpha
        }
        // post runs this after the current layout pass rather than immediately.
        requireView().findViewById<View>(R.id.ivBlur).post {
            // default radius on the top corners
            requireView().findViewById<View>(R.id.ivBlur).setCorners(Corner.top)
        }
    }

    private fun initList() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvDownloads)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = MusicItemAdapter(
            type = LayoutManagerType.WIDE,
            showRemove = true,
            mItemClickListener = itemClick(),
            mRemoveClickListener = removeClick()
        )
    }

    private fun fetchDownloadedList() {
        lifecycleScope.launch(mCoroutineExceptionHandler) {
            // Every emission replaces the whole adapter list; an empty list hides the panel and
            // shows the empty-library error, whose action pops this fragment.
            mViewModel.getAll().collect {
                requireView().findViewById<RecyclerView>(R.id.rvDownloads)
                    .adapter.let { adapter -> (adapter as MusicItemAdapter).setData(it) }
                if (it.isEmpty()) gone(requireView().findViewById<RelativeLayout>(R.id.clPanel))
                else visible(requireView().findViewById<RelativeLayout>(R.id.clPanel))
                requireView().findViewById<CoordinatorLayout>(R.id.clRoot).emptyLibraryError(
                    requireContext(),
                    it.isEmpty(),
                    LibraryPageType.DOWNLOAD
                ) {
                    mFragmentNavigation.popFragment()
                }
            }
        }
    }

    /**
     * The adapter is not edited here; the row goes away only if getAll emits an updated list, and
     * the tracker is keyed by the id as a string.
     */
    private fun removeClick() = { it: GeneralTrackModel ->
        mPlayerHelper?.currentTrack()?.let { current ->
            if (current.id == it.id) {
                // Only the track the player currently holds is closed; removing any other row
                // leaves playback running.
                mPlayerHelper?.closePlayer()
                initScrollView() // handle play item when remove fetched item
            }
        }
        mDownloadTracker?.removeDownload(it.id.toString())
        mViewModel.removeDownload(it)
    }

    /**
     * The clicked model is ignored; the player gets the adapter's whole current list, with nulls
     * dropped, plus the clicked position.
     */
    private fun itemClick(): (GeneralTrackModel, Int) -> Unit = { _: GeneralTrackModel, position: Int ->
        val list = requireView().findViewById<RecyclerView>(R.id.rvDownloads)
            .adapter.let { adapter -> (adapter as MusicItemAdapter).getDataList() }
        initScrollView() // handle play item when changed list
        mPlayerHelper?.showPlayerViewAsList(list.filterNotNull(), position)
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
    }

    override fun onPlay(model: GeneralTrackModel?) {
        // Player callbacks can arrive while the fragment is not added, and skipping them avoids
        // reaching for a view that may not exist.
        if (isAdded) {
            requireView().findViewById<RecyclerView>(R.id.rvDownloads)
                .adapter.let { adapter -> (adapter as MusicItemAdapter).setPlay(model) }
        }
    }

    override fun onPlayerClosedByService() {
        if (isAdded){
            // Resets the header panel and clears the adapter's playing state.
            initScrollView()
            requireView().findViewById<RecyclerView>(R.id.rvDownloads)
                .adapter.let { adapter ->
                    (adapter as MusicItemAdapter).setStopPlayingView()
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addPlayerEventListener in initializer so the helper stops calling this
        // fragment once its view is gone.
        mPlayerHelper?.removePlayerEventListener(this)
        mPlayerHelper = null
    }

    override fun getLayoutId() = R.layout.activity_downloads

}
