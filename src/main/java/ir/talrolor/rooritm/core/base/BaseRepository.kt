/*
 * Base for repositories, holding one shared mutable Boolean LiveData named mLoading.
 */
package ir.talrolor.rooritm.core.base

import androidx.lifecycle.MutableLiveData

open class BaseRepository {
    var mLoading: MutableLiveData<Boolean> = MutableLiveData()

}
