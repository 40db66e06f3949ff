/*
 * Subclasses Gson's TypeToken so that the generic type List<GeneralTrackModel> is still available
 * at runtime.
 */
package ir.talrolor.rooritm.data.repository

import com.google.gson.reflect.TypeToken
import ir.talrolor.rooritm.data.model.GeneralTrackModel

class MusicRepoGetRecentPlayedMusicTypeClosure1x1x1 internal constructor() :
    TypeToken<List<GeneralTrackModel>>()
