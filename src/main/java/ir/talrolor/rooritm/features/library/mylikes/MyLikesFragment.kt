/*
 * Shows a liked-items screen with a collapsing header and two tabs, music and albums, each backed
 * by its own child fragment inside a view pager. The companion start method builds the fragment
 * and hands it to the host's navigation interface. When the base class calls initializer, init
 * wires up back navigation first, then the tabs, then the header's scroll behaviour. The panel
 * callback ties the header's scale and the blur's opacity to one progress value, so the header
 * shrinks as the blur fades in.
 */
package ir.talrolor.rooritm.features.library.mylikes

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
import ir.talrolor.rooritm.features.archive.adapter.ArchiveItemAdapter
import ir.talrolor.rooritm.features.library.mylikes.fragment.album.AlbumLikesFragment
import ir.talrolor.rooritm.features.library.mylikes.fragment.music.MusicLikesFragment
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners

import kotlinx.android.synthetic.main.activity_my_likes.*

class MyLikesFragment : BaseFragment() {

    companion object {
        /**
         * The context is cast straight to IFragmentNavigation, so a context that does not
         * implement it throws ClassCastException; the options pairs are passed through unchanged
         * to pushFragment.
         */
        fun start(mContext: Context, options: ArrayList<Pair<View, String>>) {
            val fragment = MyLikesFragment()
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment, options)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_likes
    }

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    private fun init() {
        initClick()
        initTab()
        initScrollView()
    }

    private fun initScrollView() {
        initPanel(clPanel, rlHeader) {
            // This equals 1 minus the progress, so the header scale and blur alpha move in
            // opposite directions: a progress of 0.25 gives a scale of 0.75 and an alpha of 0.25.
            val value = 1 + -1f * it
            ivBlurHeader.scaleX = value
            ivBlurHeader.scaleY = value
            ivHeader.scaleX = value
            ivHeader.scaleY = value
            tvHeader.scaleX = value
            tvHeader.scaleY = value
            ivBlur.alpha = it
            // The anchor view copies the blur's alpha, which was just set, so both fade together.
            vAnchor.alpha = ivBlur.alpha
        }

        // Posting waits until the view has been laid out, so the rounding is applied once the view
        // has its real size.
        ivBlur.post {
            ivBlur.setCorners(Corner.top)
        }
    }

    private fun initClick() {
        toolbarView.setOnBackButtonClickListener { mFragmentNavigation.popFragment() }
    }

    private fun initTab() {
        val layoutInflater = LayoutInflater.from(requireContext())
        val fragmentList = ArrayList<Fragment>()
        val pagerAdapter: ArchiveItemAdapter

        fragmentList.add(MusicLikesFragment())
        fragmentList.add(AlbumLikesFragment())

        pagerAdapter =
            ArchiveItemAdapter(childFragmentManager, fragmentList)

        vpMyLikes.apply {
            // This is set to the page count, here 2, so both child pages stay alive when the user
            // switches tabs.
            offscreenPageLimit = fragmentList.size
            currentItem = 0
            adapter = pagerAdapter
        }

        // create tab layout item and set customize among the component
        tlMyLikes.apply {
            // setupWithViewPager creates one tab per adapter page, so it must run before getTabAt;
            // the safe calls below skip a tab if there are fewer pages.
            setupWithViewPager(vpMyLikes)
            tabMode = TabLayout.MODE_FIXED

            // bind music and album tabs
            getTabAt(0)?.customView = newTab(layoutInflater, getString(R.string.musics), R.drawable.ic_music_note)
            getTabAt(1)?.customView = newTab(layoutInflater, getString(R.string.albums), R.drawable.ic_album)
        }
    }

    private fun newTab(layoutInflater: LayoutInflater, title: String, icon: Int): View {
        // Inflating with a null parent means the item layout's root layout parameters are not
        // applied.
        val tabView = layoutInflater.inflate(R.layout.item_likes_tab, null)
        tabView.findViewById<TextView>(ir.talrolor.rooritm.R.id.tvTitle).text = title
        tabView.findViewById<ImageView>(ir.talrolor.rooritm.R.id.ivIcon).setImageResource(icon)
        return tabView
    }

}
