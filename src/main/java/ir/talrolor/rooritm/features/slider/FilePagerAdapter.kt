/*
 * Supplies a ViewPager2 with one FileSliderFragment per gallery item, built from the mDataList
 * entry at that page's position.
 */
package ir.talrolor.rooritm.features.slider

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import ir.talrolor.rooritm.data.model.ConcertGalleryItemModel

class FilePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    lateinit var mDataList: ArrayList<ConcertGalleryItemModel>

    override fun getItemCount(): Int {
        // Reports zero pages until mDataList is assigned, so the pager stays empty instead of
        // throwing.
        return if (this::mDataList.isInitialized) mDataList.size else 0
    }

    override fun createFragment(position: Int): Fragment {
        val item = mDataList[position]
        return FileSliderFragment.newInstance(item)
    }

}
