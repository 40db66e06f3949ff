/*
 * Shows a tabbed archive screen. The companion start method pushes a new instance through the
 * host's navigation interface and stores the requested tab index in its arguments. Later,
 * initializer builds five child pages, attaches them to the pager and tab strip, gives each tab a
 * custom title-and-icon view and selects the stored index. The inflater field holds a value only
 * while initTab runs, so newTab works only inside that window. onResume shows or hides a crown
 * icon depending on whether the stored user has a subscription.
 */
package ir.talrolor.rooritm.features.archive

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.features.archive.adapter.ArchiveItemAdapter
import ir.talrolor.rooritm.features.archive.fragment.album.AlbumsFragment
import ir.talrolor.rooritm.features.archive.fragment.artist.ArtistsFragment
import ir.talrolor.rooritm.features.archive.fragment.concert.ConcertsFragment
import ir.talrolor.rooritm.features.archive.fragment.music.MusicsFragment
import ir.talrolor.rooritm.features.archive.fragment.playlist.PlaylistFragment

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.activity_archive.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArchiveFragment : BaseFragment() {

    companion object {
        /**
         * The context must implement BaseFragment.IFragmentNavigation, or the cast throws
         * ClassCastException; the "position" value is read back in initTab.
         */
        fun start(mContext: Context, positionTab: Int = 0) {
            val mFragment: Fragment = ArchiveFragment()

            val bundle = Bundle()
            bundle.putInt("position", positionTab)
            mFragment.arguments = bundle

            (mContext as BaseFragment.IFragmentNavigation).pushFragment(mFragment)
        }
    }

    private var mInflater: LayoutInflater? = null

    override fun initializer(savedInstanceState: Bundle?) {
        CoroutineScope(Dispatchers.IO).launch {
            // postDelayed runs the setup on the main thread through the toolbar view's handler 50
            // ms later, so the view calls happen on the UI thread even though the coroutine starts
            // on IO.
            toolbarView.postDelayed({
                initClick()
                initTab()
            }, 50)
        }
    }

    private fun initClick() {
        toolbarView.setOnBackButtonClickListener { mFragmentNavigation.popFragment() }
    }

    private fun initTab() {

        val mListFragment = ArrayList<Fragment>()

        mListFragment.add(MusicsFragment())
        mListFragment.add(AlbumsFragment())
        mListFragment.add(PlaylistFragment())
        mListFragment.add(ArtistsFragment())
        mListFragment.add(ConcertsFragment())

        mInflater = LayoutInflater.from(requireContext())

        val mAdapter = ArchiveItemAdapter(childFragmentManager, mListFragment)
        // With the limit equal to the page count (5), every child page stays alive once created
        // rather than being destroyed when the user swipes far away from it.
        vpArchives.offscreenPageLimit = mListFragment.size
        vpArchives.adapter = mAdapter
        tlArchives.setupWithViewPager(vpArchives)
        tlArchives.tabMode = TabLayout.MODE_SCROLLABLE

        // Tab indices 0 to 4 follow the order the pages were added above, so reordering the list
        // means changing these indices as well.
        tlArchives.getTabAt(0)?.also {
            it.customView = newTab(getString(R.string.musics), R.drawable.ic_music_note)
        }
        tlArchives.getTabAt(1)?.also {
            it.customView = newTab(getString(R.string.albums), R.drawable.ic_album)
        }
        tlArchives.getTabAt(2)?.also {
            it.customView = newTab(getString(R.string.playlists), R.drawable.ic_playlist)
        }
        tlArchives.getTabAt(3)?.also {
            it.customView = newTab(getString(R.string.artists), R.drawable.ic_singer)
        }
        tlArchives.getTabAt(4)?.also {
            it.customView = newTab(getString(R.string.concerts), R.drawable.ic_music_audio)
        }

        // If the arguments or the key are missing, tab 0 is selected; passing false jumps straight
        // to the tab without the scroll animation.
        vpArchives.setCurrentItem(arguments?.getInt("position", 0) ?: 0, false)
        // From here on, a newTab call would throw at its !! because the inflater is null again.
        mInflater = null
    }

    private fun newTab(title: String, icon: Int): View {
        // The view is inflated with no parent, so the layout params on the root of
        // item_archive_tab are not applied.
        val dv: View = mInflater!!.inflate(R.layout.item_archive_tab, null)
        dv.findViewById<TextView>(ir.talrolor.rooritm.R.id.tvTitle).text = title
        dv.findViewById<ImageView>(ir.talrolor.rooritm.R.id.ivIcon).setImageResource(icon)
        return dv
    }


    override fun onResume() {
        super.onResume()

        // This check runs on every resume, so the crown follows any change in subscription state
        // made while the screen was in the background.
        if (UserPref.userModel?.subscription != null) {
            requireView().findViewById<ImageView>(R.id.ivCrown).visible()
        } else {
            requireView().findViewById<ImageView>(R.id.ivCrown).gone()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_archive
    }


}
