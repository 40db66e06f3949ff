/*
 * Serves the library playlist screen by passing the repository's playlist flow through unchanged
 * and forwarding general bus events. Each bus subscription is handed to bindBusToLifecycle from
 * the base class.
 */
package ir.talrolor.rooritm.features.library.playlist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import kotlinx.coroutines.flow.Flow
import java.util.ArrayList

class LibraryPlaylistViewModel(private val mPlaylistRepo: PlaylistRepo) : BaseViewModel() {

    fun observeRxBus(mListener: (type: String, value: String?) -> Unit) {
        // Each GeneralEvent is destructured into type and value, and both are forwarded to the
        // listener. Calling this method twice registers two subscriptions, so the listener runs
        // twice per event.
        bindBusToLifecycle(
            RxBus.listen(RxEvent.GeneralEvent::class.java)
                .subscribe { (type, value) ->
                    mListener(type, value)
                }
        )
    }

    fun getLibraryPlaylists(): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> =
        mPlaylistRepo.getLibraryPlaylists()
}
