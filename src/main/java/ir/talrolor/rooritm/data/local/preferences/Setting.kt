/*
 * Keeps app-wide settings in the private "setting" SharedPreferences file: endpoints, the socket's
 * host, port and key, locale, media quality and notification switches. Each getter returns the
 * stored value or a fixed default. Each setter saves with apply(), so later reads in the process
 * see the value at once while the disk write happens in the background. NetworkClient and
 * PusherHelper read these values when they are built.
 */
package ir.talrolor.rooritm.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import ir.talrolor.rooritm.data.enums.QualityType

object Setting {

    /**
     * Fallbacks that the matching getters return while their key has never been stored.
     */
    const val DEFAULT_BASE_URL = "http://localhost:8765/api/v1/"
    const val DEFAULT_LIVE_URL = "http://localhost:8765/media/live.m3u8"
    const val DEFAULT_RADIO_URL = "http://localhost:8765/media/radio.aac"

    /**
     * lateinit, so touching any property before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mPref: SharedPreferences

    /**
     * Must run before createBaseNetworkClient or a PusherHelper is made, since both read values
     * here while they are being built.
     */
    fun init(context: Context) {
        mPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
    }

    /** The server's API root; by default the server stand-in on this machine. */
    var baseUrl: String
        get() = mPref.getString("base_url", DEFAULT_BASE_URL) ?: DEFAULT_BASE_URL
        set(value) = mPref.edit().putString("base_url", value).apply()

    /** The radio's live-update socket (Pusher protocol); by default the server stand-in on this machine. */
    var pusherHost: String
        get() = mPref.getString("pusher_host", "localhost") ?: "localhost"
        set(value) = mPref.edit().putString("pusher_host", value).apply()

    /**
     * Port that PusherHelper passes to setWsPort for its non-TLS connection; the default is 8766.
     */
    var pusherPort: Int
        get() = mPref.getInt("pusher_port", 8766)
        set(value) = mPref.edit().putInt("pusher_port", value).apply()

    /**
     * App key that PusherHelper hands to the Pusher constructor; the default is "rooritm".
     */
    var pusherKey: String
        get() = mPref.getString("pusher_key", "rooritm") ?: "rooritm"
        set(value) = mPref.edit().putString("pusher_key", value).apply()

    /** The live TV stream (HLS); by default the server stand-in on this machine. */
    var liveUrl: String
        get() = mPref.getString("live_url", DEFAULT_LIVE_URL) ?: DEFAULT_LIVE_URL
        set(value) = mPref.edit().putString("live_url", value).apply()

    /** The radio's audio stream; by default the server stand-in on this machine. */
    var radioUrl: String
        get() = mPref.getString("radio_url", DEFAULT_RADIO_URL) ?: DEFAULT_RADIO_URL
        set(value) = mPref.edit().putString("radio_url", value).apply()

    /**
     * Locale code kept as plain text; the default is "fa".
     */
    var userLocale: String
        get() = mPref.getString("user_locale", "fa") ?: "fa"
        set(value) = mPref.edit().putString("user_locale", value).apply()

    /**
     * Stored as the enum constant's name. valueOf throws IllegalArgumentException if the stored
     * text names no QualityType constant, and a missing key reads as MEDIUM.
     */
    var musicQuality: QualityType
        get() = QualityType.valueOf(mPref.getString("music_quality", QualityType.MEDIUM.name)!!)
        set(value) = mPref.edit().putString("music_quality", value.name).apply()

    /**
     * Works like musicQuality, under its own key, with the same MEDIUM default and the same
     * valueOf rule.
     */
    var videoQuality: QualityType
        get() = QualityType.valueOf(mPref.getString("video_quality", QualityType.MEDIUM.name)!!)
        set(value) = mPref.edit().putString("video_quality", value.name).apply()

    /**
     * Single flag with a false default; each write replaces the previous value.
     */
    var haveNewNotification: Boolean
        get() = mPref.getBoolean("have_new_notification", false)
        set(value) = mPref.edit().putBoolean("have_new_notification", value).apply()

    /**
     * Plain get/set functions rather than a property, with false until set.
     */
    fun getAutoDownload() = mPref.getBoolean("auto_download", false)
    fun setAutoDownload(value: Boolean) = mPref.edit().putBoolean("auto_download", value).apply()

    /**
     * This and the following switches each keep one boolean under their own key and read false
     * until the user turns them on.
     */
    fun getNewMusicNotif() = mPref.getBoolean("new_music_notif", false)
    fun setNewMusicNotif(value: Boolean) = mPref.edit().putBoolean("new_music_notif", value).apply()

    fun getNewAlbumNotif() = mPref.getBoolean("new_album_notif", false)
    fun setNewAlbumNotif(value: Boolean) = mPref.edit().putBoolean("new_album_notif", value).apply()

    fun getConcertNotif() = mPref.getBoolean("concert_notif", false)
    fun setConcertNotif(value: Boolean) = mPref.edit().putBoolean("concert_notif", value).apply()

    fun getSpecialProgramNotif() = mPref.getBoolean("special_program_notif", false)
    fun setSpecialProgramNotif(value: Boolean) = mPref.edit().putBoolean("special_program_notif", value).apply()
}
