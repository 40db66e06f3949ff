/*
 * Hosts the app's single-activity shell. A FragNavController swaps fragments inside
 * flCuntainerMain, and the bottom navigation bar drives the tab changes. The bar is shown only
 * while one of the five tab root fragments is on top. An end-side drawer lists notifications.
 * Their ids are gathered in mViewModel.notificationsSeen as items become fully visible, then
 * handed to readNotifications when the drawer closes or the activity stops. Player requests from
 * fragments come through the IPlayerHelper overrides and go to a lazily built PlayerHelper that
 * holds the player frame and containers.
 */
package ir.talrolor.rooritm.features.main

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavLogger
import com.ncapdevi.fragnav.FragNavTransactionOptions
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.UserRepo
import ir.talrolor.rooritm.features.basket.BasketFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.library.LibraryFragment
import ir.talrolor.rooritm.features.main.adapter.NotificationListAdapter
import ir.talrolor.rooritm.features.player.IPlayerEvent
import ir.talrolor.rooritm.features.player.PlayerFragment
import ir.talrolor.rooritm.features.search.SearchFragment
import ir.talrolor.rooritm.features.settings.SettingsFragment
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.PermissionGenerate
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.view.bottomnavigation.BaseBottomNavigation
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(), BaseFragment.IFragmentNavigation,
    FragNavController.TransactionListener, IPlayerHelper {

    private val mViewModel: MainViewModel by viewModel()
    private val mUserRepo: UserRepo by inject()

    /**
     * Built on first use and captures synthetic views, so it must not be touched before
     * setContentView has inflated activity_main.
     */
    private val mPlayerHelper by lazy {
        PlayerHelper(
            supportFragmentManager,
            flPlayerView,
            flCuntainerMain,
            bottomNavigationView
        )
    }

    /**
     * Lazy, so the bottom navigation manager and initNavController configure one shared controller
     * instance bound to the main container.
     */
    private val mFrgNavController by lazy {
        FragNavController(
            supportFragmentManager,
            ir.talrolor.rooritm.R.id.flCuntainerMain
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init(savedInstanceState)
        checkService()
        // The token upload runs on the IO dispatcher to keep network work off the main thread. Its
        // scope is not tied to the activity lifecycle, so it keeps running if the activity is
        // destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            onCreateTask()
        }.start()
    }

    // Hands the device's push token to the server
    private fun onCreateTask() = mUserRepo.sendFcmToken()

    /**
     * When PlayerService is already running, for example when the activity is recreated during
     * playback, the player view is rebuilt.
     */
    private fun checkService() {
        if (
            GlobalFunction.instance.isServiceRunning(
                this,
                PlayerService::class.java.name
            )
        ) {
            reloadPlayerView()
        }
    }

    private fun init(savedInstanceState: Bundle?) {
        initViewDrawer()
        bottomNavigationView.initKeyBoardListener()
        initBottomNavigation()
        initNavController(savedInstanceState)
    }

    private fun initViewDrawer() {
        // The drawer takes 85% of the full display width. For example, 1080 px gives 918 px.
        val width = (Resources.getSystem().displayMetrics.widthPixels * 0.85).toInt()
        nav_view.layoutParams.width = width
        nav_view.requestLayout()
        dmHome.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            // Seen ids are gathered about one second after opening. The published event lets other
            // subscribers react to notifications being read.
            override fun onDrawerOpened(drawerView: View) {
                markVisibleNotificationsSeen()
                RxBus.publish(RxEvent.GeneralEvent("ir.talrolor.rooritm.read_notifications"))
            }

            override fun onDrawerClosed(drawerView: View) {
                // Closing the drawer hands the gathered ids to the view model.
                mViewModel.readNotifications()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        clNotificationRoot.setCorners(
            Corner.right,
            resources.getDimension(R.dimen.mediumCornerRadius)
        )
        clearAllBlur.setCorners(
            cornerRadiusDP = resources.getDimension(R.dimen.smallCornerRadius)
        )
        btnClearAll.setOnClickListener {
            clearAllNotification()
        }
        ivCloseDrawer.setOnClickListener {
            dmHome.closeDrawer(GravityCompat.END)
        }
        initNotificationList()
        fetchNotificationData()
    }

    private fun clearAllNotification() {
        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            mViewModel.clearNotification().collect(ClearAllNotificationCollector(this@MainActivity))
        }
    }

    private fun initNotificationList() {
        rvNotifications.layoutManager = LinearLayoutManager(this)
        rvNotifications.adapter = NotificationListAdapter()
        rvNotifications.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Returns NO_POSITION when no row is fully visible, such as with an empty list.
                // The early return then avoids indexing the adapter list.
                val lastVisibleItem =
                    ((recyclerView.layoutManager) as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        ?: RecyclerView.NO_POSITION
                if (lastVisibleItem == RecyclerView.NO_POSITION) return
                val item =
                    (rvNotifications.adapter as NotificationListAdapter).list[lastVisibleItem].id
                // Adds the id only if it is not already present, so notificationsSeen holds no
                // duplicates. Each scroll callback records just the last fully visible row.
                mViewModel.notificationsSeen.firstOrNull { it == item } ?: run {
                    mViewModel.notificationsSeen.add(item)
                }
            }
        })
    }

    private fun fetchNotificationData() {
        lifecycleScope.launch {
            mViewModel.getNotification().collect(FetchNotificationDataCollector(this@MainActivity))
        }
    }

    private fun markVisibleNotificationsSeen() {
        // Runs 1000 ms after the drawer opens and reads the list positions as they are laid out at
        // that moment.
        Handler().postDelayed({
            val list = (rvNotifications.adapter as NotificationListAdapter).list
            var firstItem =
                ((rvNotifications.layoutManager) as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                    ?: RecyclerView.NO_POSITION
            var lastItem =
                ((rvNotifications.layoutManager) as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                    ?: RecyclerView.NO_POSITION
            if (firstItem != RecyclerView.NO_POSITION && lastItem != RecyclerView.NO_POSITION)
                // Walks from the first position up to, but not including, the last one. With first
                // 0 and last 3, the ids at 0, 1 and 2 are checked and added if missing.
                while (firstItem < lastItem) {
                    val item = list[firstItem].id
                    mViewModel.notificationsSeen.firstOrNull { it == item } ?: let {
                        mViewModel.notificationsSeen.add(item)
                    }
                    firstItem++
                }
        }, 1000)
    }

    private fun initNavController(savedInstanceState: Bundle?) {
        mFrgNavController.apply {
            setTransactionListener(this@MainActivity)
            // Eager creation builds every tab's root fragment during initialize instead of on
            // first selection.
            setCreateEager(true)
            setFragNavLogger(object : FragNavLogger {
                // Navigation errors reported to this logger are dropped.
                override fun error(message: String, throwable: Throwable) {}
            })
            // HIDE keeps inactive tabs' fragments attached but hidden, so their state survives tab
            // switches.
            setFragmentHideStrategy(FragNavController.HIDE)
            // Starts on TAB1, or restores the saved stack when savedInstanceState is present.
            initialize(FragNavController.TAB1, savedInstanceState)
        }
    }

    private fun initBottomNavigation() {
        // initialize is called on bottomNavigationView inside the scope of a manager built around
        // the same controller.
        with(BottomNavigationManager(mFrgNavController)) { bottomNavigationView.initialize() }
    }

    override fun pushFragment(fragment: Fragment?, sharedElementList: ArrayList<Pair<View, String>>?) {
        // When shared elements are given, they are added to the transaction options for the
        // transition. An empty list still takes this path, with no elements. A null list falls
        // back to a plain push.
        sharedElementList?.let {sharedElements->
            FragNavTransactionOptions.newBuilder().apply {
                sharedElements.forEach {
                    addSharedElement(it)
                }
            }.build().apply {
                mFrgNavController.pushFragment(fragment,this)
            }
        }?: mFrgNavController.pushFragment(fragment)
    }

    override fun openDrawer() {
        dmHome.openDrawer(GravityCompat.END)
    }

    override fun popFragment() {
        mFrgNavController.popFragment()
    }

    override fun isRootFragment(): Boolean {
        return mFrgNavController.isRootFragment
    }

    /**
     * Back is handled in this order: close an open drawer, then let the player fragment consume
     * it, then fall back to default handling. With no player fragment, the check yields null,
     * which is not true, so the default runs.
     */
    override fun onBackPressed() {
        if (dmHome.isDrawerOpen(GravityCompat.END))
            dmHome.closeDrawer(GravityCompat.END)
        else
            if ((mPlayerHelper.getCurrentPlayerFrg() as PlayerFragment?)?.onBackPressedFragment() != true)
                super.onBackPressed()
    }

    override fun onFragmentTransaction(
        fragment: Fragment?,
        transactionType: FragNavController.TransactionType
    ) {
        Log.i("MainActivity Frg", fragment?.javaClass?.name ?: " null ")
        // The bar is shown only for the five tab roots. Any other fragment, or null, hides it.
        if (fragment is HomeFragment
            ||
            fragment is SearchFragment
            ||
            fragment is LibraryFragment
            ||
            fragment is BasketFragment
            ||
            fragment is SettingsFragment
        ) {
            bottomNavigationView.showView()
        } else
            bottomNavigationView.hideView()
    }

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        Log.i("MainActivity Tab", fragment?.javaClass?.name ?: " null ")
    }

    override fun setBottomNavigationListener(listener: (Boolean) -> Unit) {
        bottomNavigationView.setShowViewListener(listener)
    }

    override fun showPlayerView(data: GeneralTrackModel?) {
        mPlayerHelper.playerLayout(model = data)
    }

    override fun showPlayerViewAsList(dataList: List<GeneralTrackModel>?, posToPlay: Int?) {
        mPlayerHelper.playerLayout(dataList = dataList, posToPlay)
    }

    override fun pausePlayer() {
        (mPlayerHelper.getCurrentPlayerFrg() as PlayerFragment?)?.pause()
    }

    override fun reloadPlayerView() {
        mPlayerHelper.reloadPlayerLayout()
    }

    /**
     * Returns the helper's own LiveData instance, so observers see every value it posts.
     */
    override fun observePlayer(): MutableLiveData<Boolean> {
        return mPlayerHelper.mObserver
    }

    override fun currentTrack(): GeneralTrackModel? {
        return mPlayerHelper.currentTrack()
    }

    override fun closePlayer() {
        mPlayerHelper.closePlayer()
    }
    override fun addPlayerEventListener(listener: IPlayerEvent) {
        mPlayerHelper.addPlayerEventListener(listener)
    }

    override fun removePlayerEventListener(listener: IPlayerEvent) {
        mPlayerHelper.removePlayerEventListener(listener)
    }

    override fun onStop() {
        super.onStop()
        // Also sends gathered seen ids when the app leaves the foreground, covering the case where
        // the drawer is still open.
        mViewModel.readNotifications()
    }

    override fun onResume() {
        super.onResume()
        // The notification permission check runs on every resume, not only on creation.
        PermissionGenerate.generateNotificationPermission(this)
    }

    companion object {
        fun start(mContext: Context) {
            val mIntent = Intent(mContext, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes any existing activities, so MainActivity becomes
            // the task's only root and back leaves the app.
            mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            mContext.startActivity(mIntent)
        }
    }
}
