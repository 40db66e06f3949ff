/*
 * Shows, hides and feeds a player fragment kept in its own container above the main content. The
 * fragment is tagged "PlayScreenFragment" so later calls find it again instead of creating
 * another. playerLayout and reloadPlayerLayout reveal the panel, pad the main container and match
 * the panel's bottom padding to the bottom navigation. They then pass data to the existing
 * fragment or add a new one that receives it once built. closePlayer reverses this, and player
 * events from the fragment are relayed to registered listeners.
 */
package ir.talrolor.rooritm.features.main

import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.player.IPlayerEvent
import ir.talrolor.rooritm.features.player.PlayerFragment
import ir.talrolor.rooritm.global.SharedData
import ir.talrolor.rooritm.view.bottomnavigation.BaseBottomNavigation

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class PlayerHelper(
    private val mFragmentManager: FragmentManager,
    private val mPlayerView: FrameLayout,
    private val flCuntainerMain: FrameLayout,
    private val mBottomNavigationView: BaseBottomNavigation
) : IPlayerEvent {

    /**
     * Set to true only in showPlayer and false only in hidePlayer, so keyboard-driven hide and
     * show leave it unchanged.
     */
    val mObserver = MutableLiveData<Boolean>()

    /**
     * A null model throws before any view changes; otherwise the data reaches the fragment through
     * addPlayer.
     */
    fun playerLayout(model: GeneralTrackModel?) {
        if (model == null) {
            throw Exception("When mustBeShow is true model can not be null")
        }

        addPlayer { it.setData(model) }
    }

    /**
     * Both arguments are required: a list with a null posToPlay still throws, and nothing is
     * shown.
     */
    fun playerLayout(dataList: List<GeneralTrackModel>?, posToPlay: Int?) {
        if (dataList == null) {
            throw Exception("When mustBeShow is true dataList can not be null")
        }

        if (posToPlay == null) {
            throw Exception("When mustBeShow is true posToPlay can not be null")
        }

        addPlayer { it.setDataList(dataList, posToPlay) }
    }

    fun getCurrentPlayerFrg() = mFragmentManager.findFragmentByTag("PlayScreenFragment")

    /**
     * Both branches show the panel first; a new fragment only gets onAdd from its initialization
     * callback.
     */
    private fun addPlayer(onAdd: (PlayerFragment) -> Unit) {
        val currentPlayerFragment = getCurrentPlayerFrg()
        if (currentPlayerFragment == null) {
            showPlayer()
            pushPlayerFragment(mPlayerView) { onAdd(it) }
        } else {
            showPlayer()
            onAdd(currentPlayerFragment as PlayerFragment)
        }
    }

    private fun showPlayer() {
        show()
        mObserver.value = true
        SharedData.playPanelIsShowing = true
        // Replaced on every show and cleared in hidePlayer, so bottom navigation changes only move
        // the panel while it is open.
        mBottomNavigationView.setShowViewListener(onBottomNavigationChanged())
        manageKeyboard()
    }

    /**
     * An open keyboard hides just the views and leaves playPanelIsShowing true, so closing the
     * keyboard shows the panel again. The callback is ignored once the panel is closed, and the
     * host context must be a MainActivity for the cast to succeed.
     */
    private fun manageKeyboard() {
        KeyboardVisibilityEvent.setEventListener(
            (mPlayerView.context as MainActivity)
        ) { isOpen ->
            if (!SharedData.playPanelIsShowing)
                return@setEventListener

            if (isOpen) hide() else show()
        }
    }

    private fun show() {
        mPlayerView.visible()

        flCuntainerMain.apply {
            setPadding(
                0,
                0,
                0,
                flCuntainerMain.resources.getDimensionPixelSize(R.dimen._80ssp)
            )
        }

        // Checks isShowing 30 ms later and sets the matching padding, on top of the listener
        // registered in showPlayer.
        mBottomNavigationView.postDelayed({
            if (mBottomNavigationView.isShowing) addBottomMargins()
            else removeBottomMargins()
        }, 30)
    }

    private fun onBottomNavigationChanged(): (Boolean) -> Unit = {
        if (it) addBottomMargins() else removeBottomMargins()
    }

    private fun addBottomMargins() {
        mPlayerView.setPadding(
            0,
            0,
            0,
            mPlayerView.resources.getDimensionPixelSize(R.dimen.bottom_navigation_height_1_3)
        )
        // On the first show the fragment may not be found yet, so the margin is forwarded only
        // when it is.
        val currentPlayerFragment = getCurrentPlayerFrg()
        if (currentPlayerFragment != null) (currentPlayerFragment as PlayerFragment).addBottomMargin()
    }

    private fun removeBottomMargins() {
        mPlayerView.setPadding(0, 0, 0, 0)
        val currentPlayerFragment = getCurrentPlayerFrg()
        if (currentPlayerFragment != null) (currentPlayerFragment as PlayerFragment).removeBottomMargin()
    }

    private fun hidePlayer() {
        hide()
        SharedData.playPanelIsShowing = false
        mObserver.value = false
        mBottomNavigationView.setShowViewListener(null)
    }

    private fun hide() {
        mPlayerView.gone()
        flCuntainerMain.apply { setPadding(0, 0, 0, 0) }
    }

    /**
     * Shows the panel even when no fragment exists, then adds one that reloads once initialized.
     */
    fun reloadPlayerLayout() {
        showPlayer()
        val currentPlayerFragment = getCurrentPlayerFrg()
        if (currentPlayerFragment != null) {
            (currentPlayerFragment as PlayerFragment).reloadPlayer()
        } else {
            pushPlayerFragment(mPlayerView) { it.reloadPlayer() }
        }
    }

    private fun pushPlayerFragment(
        container: FrameLayout,
        mInitialized: (PlayerFragment) -> Unit
    ) {
        // The helper is registered as the event sink before the caller's initializer runs, so the
        // new fragment's events reach listeners.
        val fragment = PlayerFragment.newInstance {
            it.setPlayerEvent(this)
            mInitialized(it)
        }

        mFragmentManager.beginTransaction()
            .add(
                container.id,
                fragment,
                "PlayScreenFragment"
            )
            .commitAllowingStateLoss()
    }

    fun currentTrack() =
        (getCurrentPlayerFrg() as PlayerFragment?)?.currentTrack()

    fun closePlayer() {
        val currentFragment = getCurrentPlayerFrg()
        hidePlayer()
        if (currentFragment != null) {
            (currentFragment as PlayerFragment).closePlayer()
            // The fragment is closed before it is removed, and it was looked up before hidePlayer
            // ran.
            mFragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss()
        }
    }

    override fun onPlay(model: GeneralTrackModel?) {
        listeners.forEach { it.onPlay(model) }
    }

    /**
     * Closes the panel before listeners hear about it, so they see it already hidden.
     */
    override fun onPlayerClosedByService() {
        closePlayer()
        listeners.forEach { it.onPlayerClosedByService() }
    }

    private val listeners: ArrayList<IPlayerEvent> = arrayListOf()
    /**
     * Exposes the same backing list read-only, not a copy.
     */
    val mListenerEvent: List<IPlayerEvent> get() = listeners
    fun addPlayerEventListener(listener: IPlayerEvent) {
        listeners.add(listener)
    }

    fun removePlayerEventListener(listener: IPlayerEvent) {
        listeners.remove(listener)
    }

}
