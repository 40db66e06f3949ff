/*
 * Thin layer over DownloadRepo. getAll passes the repository's flow straight through, and
 * removeDownload runs the deletion in viewModelScope, so it is cancelled only when the view model
 * is cleared.
 */
package ir.talrolor.rooritm.features.library.downloads

import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.DownloadRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class DownloadsViewModel(private val mDownloadRepo: DownloadRepo) : BaseViewModel() {

    fun getAll(): Flow<List<GeneralTrackModel>> = mDownloadRepo.getAll()

    fun removeDownload(model: GeneralTrackModel) {
        viewModelScope.launch(mCoroutineExceptionHandler) {
           mDownloadRepo.removeDownloaded(model)
        }
    }

}
