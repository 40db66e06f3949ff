/*
 * Shows one track, passed in as a parcelable argument, in a two-column grid and plays it through
 * the shared player when tapped. The companion start method builds the fragment with that argument
 * and pushes it through the hosting context. The initializer method wires the toolbar back button
 * first and then fills the list.
 */
package ir.talrolor.rooritm.features.singletrackfromradio

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

class SingleTrackFromRadioFragment : BaseFragment() {

    companion object {

        /**
         * The "data" key must match the one read in initList. mContext must implement
         * IFragmentNavigation, or the cast below throws ClassCastException.
         */
        fun start(mContext: Context, track: GeneralTrackModel) {
            val frg = SingleTrackFromRadioFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", track)
            frg.arguments = bundle
            mContext as BaseFragment.IFragmentNavigation
            mContext.pushFragment(frg)
        }
    }

    override fun initializer(savedInstanceState: Bundle?) {
        // Both helpers call requireView, which throws if the fragment's view does not exist yet.
        super.initializer(savedInstanceState)

        initClick()
        initList()
    }

    private fun initList() {
        // If the arguments or the track are missing, the RecyclerView gets no adapter and stays
        // empty.
        arguments?.let { arg ->
            arg.getParcelable<GeneralTrackModel>("data")?.let { track ->
                requireView().findViewById<RecyclerView>(R.id.rvMusics).apply {
                    layoutManager = GridLayoutManager(requireContext(), 2)
                    val adapter = MusicItemAdapter(
                        LayoutManagerType.GRID,
                        mItemClickListener = onItemClickListener(),
                    )
                    // The grid holds a one-element list, so only the first of its two columns is
                    // filled.
                    adapter.setData(arrayListOf(track))
                    this.adapter = adapter
                }
            }
        }
    }

    private fun onItemClickListener(): (item: GeneralTrackModel, position: Int) -> Unit =
        { track, _ ->
            if (!track.url.isNullOrEmpty()) {
                mPlayerHelper?.showPlayerView(track)
            } else {
                // context is null once the fragment is detached, so the toast is skipped then.
                context?.let {
                    toast(it, R.string.has_not_access_play_music)
                }
            }
        }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView)
            .setOnBackButtonClickListener {
                requireActivity().onBackPressed()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_single_track_from_radio
    }

}
