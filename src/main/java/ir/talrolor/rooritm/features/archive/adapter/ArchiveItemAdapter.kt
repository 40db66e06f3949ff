package ir.talrolor.rooritm.features.archive.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Tab pages of a ViewPager. Built with the one-argument FragmentPagerAdapter constructor on purpose: pages then get
 * setUserVisibleHint, which is what starts BaseFragment.onFragmentShowedToUser (the pages load their data there).
 */
@Suppress("DEPRECATION")
class ArchiveItemAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
