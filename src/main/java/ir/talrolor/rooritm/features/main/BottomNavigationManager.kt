/*
 * Connects a bottom navigation bar to a FragNavController with five root tabs. initialize, an
 * extension on BaseBottomNavigation, registers this object as the controller's source of root
 * fragments. It also maps each menu item id to a tab index. getRootFragment then supplies the
 * fragment for that index. Both mappings must agree: home 0, search 1, library 2, basket 3,
 * settings 4.
 */
package ir.talrolor.rooritm.features.main

import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.ncapdevi.fragnav.FragNavController

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.basket.BasketFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.library.LibraryFragment
import ir.talrolor.rooritm.features.search.SearchFragment
import ir.talrolor.rooritm.features.settings.SettingsFragment
import ir.talrolor.rooritm.view.bottomnavigation.BaseBottomNavigation

class BottomNavigationManager(private val mFrgNavController: FragNavController) :
    FragNavController.RootFragmentListener {

    /**
     * Must equal the number of indexes handled in getRootFragment.
     */
    override val numberOfRootFragments = 5

    fun BaseBottomNavigation.initialize() {
        // Registered before any tab is clicked, so switchTab can ask this object for root
        // fragments.
        mFrgNavController.rootFragmentListener = this@BottomNavigationManager

        setOnTabItemClickListener(object : BaseBottomNavigation.OnTabItemClickListener {
            override fun onTabClicked(item: MenuItem, reselect: Boolean) {
                // Tapping the tab that is already selected does nothing.
                if (reselect) {
                    return
                }
                when (item.itemId) {
                    R.id.home -> {
                        mFrgNavController.switchTab(0)
                    }

                    R.id.search -> {
                        mFrgNavController.switchTab(1)
                    }

                    R.id.library -> {
                        mFrgNavController.switchTab(2)
                    }

                    R.id.basket -> {
                        mFrgNavController.switchTab(3)
                    }

                    R.id.settings -> {
                        mFrgNavController.switchTab(4)
                    }

                }
            }
        })
    }


    /**
     * Called by the controller with a tab index and builds a new fragment on each call. Any index
     * outside 0 to 4 throws.
     */
    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            0 -> HomeFragment.newInstance()
            1 -> SearchFragment.newInstance()
            2 -> LibraryFragment.newInstance()
            3 -> BasketFragment.newInstance()
            4 -> SettingsFragment.newInstance()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

}
