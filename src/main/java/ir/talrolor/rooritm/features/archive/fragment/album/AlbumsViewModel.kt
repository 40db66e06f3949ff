/*
 * Passes the albums tab load straight from AlbumsRepo to the fragment as a flow of CustomResult
 * states. It holds no state of its own, so each getAlbumTab call returns whatever the repository
 * returns.
 */
package ir.talrolor.rooritm.features.archive.fragment.album

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import ir.talrolor.rooritm.data.repository.AlbumsRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import kotlinx.coroutines.flow.Flow

class AlbumsViewModel(
    private val mAlbumsRepo: AlbumsRepo,
    private val mShopRepo: ShopRepo
) : BaseViewModel() {

    fun getAlbumTab(): Flow<CustomResult<BaseApiModel<ArchiveAlbumTabModel, *>>> = mAlbumsRepo.getAlbumTab()

}
