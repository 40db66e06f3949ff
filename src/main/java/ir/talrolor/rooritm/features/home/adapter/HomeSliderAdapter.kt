/*
 * Serves one HomeSliderFragment page per SliderItem to a ViewPager2, so the page count always
 * equals the list size and page n shows list[n].
 */
package ir.talrolor.rooritm.features.home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import ir.talrolor.rooritm.data.model.SliderItem
import ir.talrolor.rooritm.features.home.fragment.HomeSliderFragment

class HomeSliderAdapter(
    mFragment: Fragment,
    private val list: List<SliderItem>
) : FragmentStateAdapter(mFragment) {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): HomeSliderFragment {
        return HomeSliderFragment.newInstance(
            list[position]
        )
    }
}
