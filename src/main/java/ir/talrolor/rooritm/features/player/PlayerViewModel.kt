/*
 * Keeps the player's queue state (a track list, a start position and a current track) and passes
 * likes, playlist edits, downloads, play history and statistics on to the repositories.
 * setDefaultData stores the list and position together, and isSameData compares against them.
 * hasData and getCurrentTrackSafe check the lateinit fields before they are read, while
 * removeTrackFromPlaylist and findMediaById expect those fields to be set already. Fire-and-forget
 * work runs in viewModelScope.
 */
package ir.talrolor.rooritm.features.player

import androidx.lifecycle.viewModelScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.StatisticType
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.data.repository.DownloadRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.data.repository.PlaylistRepo

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PlayerViewModel(
    private val mMusicRepo: MusicRepo,
    private val mPlaylistRepo: PlaylistRepo,
    private val mGeneralRepo: GeneralRepo,
    private val mDownloadRepo: DownloadRepo
) : BaseViewModel() {

    /**
     * Stays -1 until setDefaultData stores a start index into mDataList.
     */
    var mDefaultPos = -1
    lateinit var mCurrentMusicData: GeneralTrackModel
    lateinit var mDataList: MutableList<GeneralTrackModel>

    /**
     * Returns true only if the list is equal element by element to the stored one and the position
     * matches. For example, an equal list with position 3 against a stored position of 3 gives
     * true. Before any data is set it returns false rather than touching the uninitialized list.
     */
    fun isSameData(dataList: List<GeneralTrackModel>, posToPlay: Int): Boolean {
        if (hasData().not())
            return false

        return dataList == mDataList && posToPlay == mDefaultPos
    }

    fun hasData() = this::mDataList.isInitialized

    /**
     * Returns null while no list has been set; otherwise it indexes the list with the stored
     * position.
     */
    fun findDefaultTrack(): GeneralTrackModel? {
        return if (hasData()) {
            mDataList[mDefaultPos]
        } else null
    }

    fun getListOf(dataModel: GeneralTrackModel): MutableList<GeneralTrackModel> {
        return mutableListOf(dataModel)
    }

    fun setDefaultData(
        posToPlay: Int,
        dataList: List<GeneralTrackModel>
    ) {
        mDefaultPos = posToPlay
        // Stores the caller's list instance itself, not a copy, so later changes made through
        // either reference are shared.
        mDataList = dataList as MutableList<GeneralTrackModel>
    }

    /**
     * Collects the details of track [id]; the found url is handed to [onUrl].
     * */
    internal suspend fun fetchTrackUrl(id: Int, onUrl: (String) -> Unit) {
        getMusicDetails(id).collect(PlayerViewModelSureTracksHasUrlFetchTrackUrlClosure2(this, onUrl))
    }

    /**
     * Makes sure the tracks have urls; [done] is told whether the job was cancelled.
     * */
    suspend fun sureTracksHasUrl(done: (abort: Boolean) -> Unit) {
        // coroutineScope suspends until the launched job ends, so this method returns only after
        // done has run.
        coroutineScope {
            val job = launch(block = PlayerViewModelSureTracksHasUrlJobClosure2x1(this@PlayerViewModel))
            job.invokeOnCompletion {
                // isCancelled is true both on explicit cancellation and when the job fails with an
                // exception, so done(false) means it finished normally.
                done(job.isCancelled)
            }
        }
    }

    fun dislike(
        id: Int
    ) = mGeneralRepo.dislike(id)

    fun like(
        id: Int
    ) = mGeneralRepo.like(id)

    fun observeLikeRxBus(mListener: (Boolean, Int) -> Unit) {
        bindBusToLifecycle(RxBus.listen(RxEvent.LikeEvent::class.java).subscribe { (isLike, postId) ->
            mListener(isLike, postId)
        })
    }

    fun observePlaylistRxBus(mListener: (Boolean, Int) -> Unit) {
        bindBusToLifecycle(RxBus.listen(RxEvent.PlaylistEvent::class.java).subscribe { (isAdded, playlistId) ->
            mListener(isAdded, playlistId)
        })
    }

    fun removeTrackFromPlaylist(): Flow<CustomResult<BaseApiModel<Any, Any>>> {
        val trackId = mCurrentMusicData.id
        // Requires a current track whose playlistId is set. Otherwise the !! throws, as does
        // reading mCurrentMusicData before it is assigned.
        val playlistId = mCurrentMusicData.playlistId!!
        return mPlaylistRepo.removeTrackFromPlaylist(
            PlaylistTrackDataRequestModel(playlistId, trackId)
        )
    }

    fun insertDownload(id: String) {
        viewModelScope.launch(mCoroutineExceptionHandler) {
            findMediaById(id)?.let {
                mDownloadRepo.insertDownload(
                    it
                )
            }
        }
    }

    fun removeDownload(id: String) {
        viewModelScope.launch(mCoroutineExceptionHandler) {
            findMediaById(id)?.let {
                mDownloadRepo.removeDownloaded(
                    it
                )
            }
        }
    }

    /**
     * Checks the current track first and then scans the list, returning the first id match or
     * null. Both lateinit fields must be set, and a non-numeric id makes toInt throw.
     */
    private fun findMediaById(id: String): GeneralTrackModel? {
        if (
            mCurrentMusicData.id == id.toInt()
        ) return mCurrentMusicData

        for (i in mDataList) {
            if (i.id == id.toInt())
                return i
        }
        return null
    }

    fun addMusicHistory(model: GeneralTrackModel) {
        viewModelScope.launch {
            mMusicRepo.addMusicToRecentPlayed(model)
        }
    }

    fun addStatistic(type: StatisticType, postId: Int) {
        viewModelScope.launch {
            mGeneralRepo.addStatistic(
                AddStatisticRequestModel(type.action, postId)
            ).collect {}
        }
    }

    fun getMusicDetails(
        id: Int
    ) = mMusicRepo.getMusicDetails(id)

    /**
     * Returns null instead of throwing when no current track has been assigned yet.
     */
    fun getCurrentTrackSafe() =
        if (this::mCurrentMusicData.isInitialized)
            mCurrentMusicData
        else null
}
