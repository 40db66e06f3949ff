/*
 * Supplies the home screen's slider request and relays app-wide GeneralEvent bus messages. It also
 * keeps the stored user as it was when the model was created.
 */
package ir.talrolor.rooritm.features.home

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.repository.GeneralRepo

class HomeViewModel(private val mGeneralRepo: GeneralRepo) : BaseViewModel() {

    var user: UserModel? = null

    /**
     * user is read once at construction and never refreshed afterward.
     */
    init {
        user = getUserData()
    }

    private fun getUserData() = UserPref.userModel

    suspend fun getSlider() =
        mGeneralRepo.getSlider("app-main")

    fun observeRxBus(mListener: (eventName: String, data: String?) -> Unit) {
        // The subscription goes to bindBusToLifecycle. Each event is split into name and data for
        // the listener.
        bindBusToLifecycle(
            RxBus.listen(RxEvent.GeneralEvent::class.java)
                .subscribe { (eventName, data) -> mListener(eventName, data) })
    }

}
