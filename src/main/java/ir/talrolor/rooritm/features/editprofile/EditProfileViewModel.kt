/*
 * Forwards a profile update to the user repository together with viewModelScope, so any work it
 * starts there ends when this view model is cleared.
 */
package ir.talrolor.rooritm.features.editprofile

import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.repository.UserRepo

class EditProfileViewModel(private val mUserRepo: UserRepo) :
    BaseViewModel() {

    fun updateUser(
        model: UpdateUserModel
    ) = mUserRepo.updateUser(viewModelScope, model)

}
