/*
 * Gives each library section three Android resource ids: two string resources, held in error and
 * description, and a drawable, held in icon. Reading a constant's fields yields ids that still
 * have to be resolved through Resources.
 */
package ir.talrolor.rooritm.data.enums

import ir.talrolor.rooritm.R

enum class LibraryPageType(val error: Int, val description: Int, val icon: Int) {
    MUSIC_LIKE(
        R.string.not_yet_any_liked,
        R.string.you_can_like_lovely_music_from_archive,
        R.drawable.ic_shame_emoji
    ),
    /**
     * Uses exactly the same three resources as MUSIC_LIKE, so both sections show identical text
     * and icon.
     */
    ALBUM_LIKE(
        R.string.not_yet_any_liked,
        R.string.you_can_like_lovely_music_from_archive,
        R.drawable.ic_shame_emoji
    ),
    FOLLOWED_ARTIST(
        R.string.not_yet_followed_artist,
        R.string.you_can_follow_lovely_artist_from_archive,
        R.drawable.ic_smile_emoji
    ),
    PLAY_LIST(
        R.string.not_yet_like_playlist,
        R.string.you_can_like_playlist_from_archive,
        R.drawable.ic_wink_emoji
    ),
    CONCERT(
        R.string.not_yet_view_any_concert,
        R.string.you_can_view_concerts_from_archive,
        R.drawable.ic_very_happy_emoji
    ),
    /**
     * Has its own two strings but the same icon as MUSIC_LIKE and ALBUM_LIKE.
     */
    DOWNLOAD(
        R.string.not_yet_any_download,
        R.string.you_can_download_music_from_archive,
        R.drawable.ic_shame_emoji
    )
}
