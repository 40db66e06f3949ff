/*
 * Reads the user model from UserPref once, at construction, and exposes it through the mutable
 * user property for the plan screen.
 */
package ir.talrolor.rooritm.features.plan.myplan

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UserModel

class MyPlanViewModel : BaseViewModel() {
    var user: UserModel? = null
    init {
        getUserData()
    }
    private fun getUserData(){
        user = UserPref.userModel
    }

}
