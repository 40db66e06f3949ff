/*
 * Keeps the archive's sort and display-base choices and forwards each page request to
 * `ConcertRepo` with those choices applied.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.concert

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.repository.ConcertRepo
import kotlinx.coroutines.flow.Flow

class ConcertFullArchiveViewModel(private val mConcertRepo: ConcertRepo) : BaseViewModel(){
     /**
      * Read when each `getAllConcerts` call is made, so changing it affects only later requests.
      * It stays null until set.
      */
     var sortBy : SortByType? = null
     var displayBases   : ArrayList<String> = arrayListOf()

     /**
      * An empty `displayBases` list is passed on as null, not as an empty list.
      */
     fun getAllConcerts(title: String? , page : Int) : Flow<CustomResult<BaseApiModel<List<ConcertModel> , PageInoMetaModel>>> = mConcertRepo.getAllConcerts(title = title , page = page , sortBy = sortBy , displayBases = displayBases.takeIf { it.isNotEmpty() })
}
