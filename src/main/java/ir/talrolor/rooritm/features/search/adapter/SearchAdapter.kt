/*
 * Shows a search response as a vertical list of sections, one for each non-null result group, and
 * each section has an icon, a title and a horizontal nested list. setData stores the response, and
 * getItemCount then rebuilds the position-to-tag list that getItemViewType reads. ViewHolder.bind
 * uses that view type to choose which section binder runs. A tap in a nested list either builds a
 * details fragment and hands it to the first callback, or, for tracks, hands the tapped track to
 * the second callback.
 */
package ir.talrolor.rooritm.features.search.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.SearchResponseModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import ir.talrolor.rooritm.global.adapter.ArtistsItemAdapter
import ir.talrolor.rooritm.global.adapter.ConcertItemAdapter
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter

class SearchAdapter(
    private val mListener: (Fragment) -> Unit,
    private val mListenerPlay: (GeneralTrackModel) -> Unit
) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    /**
     * Stays uninitialized until setData first gets a non-null response, and getItemCount checks
     * for that before reading it.
     */
    private lateinit var mData: SearchResponseModel
    /**
     * Maps each adapter position to a section tag. The Int is the 1-based running count at the
     * time the tag was added, and getItemViewType reads only the tag.
     */
    private var mPairTagList: MutableList<Pair<Int, SearchDataTag>> = mutableListOf()

    /**
     * A null argument keeps the previous response but still triggers a full refresh. Before any
     * non-null call, the list shows zero rows.
     */
    fun setData(data: SearchResponseModel?) {
        data?.let { mData = it }
        notifyDataSetChanged()
    }

    // Rebuilds the section list: one row per non-null result group
    override fun getItemCount(): Int {
        // Sections are added in a fixed order: genre, artist, album, playlist, track, concert. For
        // example, if genre is null and artist and track are set, the list becomes [(1, ARTIST),
        // (2, TRACK)], the method returns 2, and position 0 is the artist row.
        var counts = 0
        if (::mData.isInitialized) {
            // The list is cleared on every call so that it always matches the current response,
            // and repeated calls never add duplicate tags.
            mPairTagList.clear()
            mData.genre?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.GENRE))
            }
            mData.artist?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.ARTIST))
            }
            mData.album?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.ALBUM))
            }
            mData.playlist?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.PLAYLIST))
            }
            mData.track?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.TRACK))

            }
            mData.concert?.let {
                counts++
                mPairTagList.add(Pair(counts, SearchDataTag.CONCERT))
            }
        }
        return counts
    }

    /**
     * Depends on getItemCount having filled mPairTagList for the current data. The returned value
     * is the tag's ordinal, so in the example above, position 1 returns TRACK.ordinal, which is 4.
     */
    override fun getItemViewType(position: Int): Int {
        return mPairTagList[position].second.ordinal
    }

    /**
     * Every section inflates the same layout, so the view type only decides which binder fills it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding reads the position from the holder itself, so the position argument is not
        // passed on.
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.let { view ->
                when (getItemViewType(layoutPosition)) {
                    SearchDataTag.GENRE.ordinal -> bindGenre(view)
                    SearchDataTag.ARTIST.ordinal -> bindArtists(view)
                    SearchDataTag.ALBUM.ordinal -> bindAlbums(view)
                    SearchDataTag.PLAYLIST.ordinal -> bindPlaylist(view)
                    SearchDataTag.TRACK.ordinal -> bindTrack(view)
                    // getItemViewType only returns ordinals from 0 to 5, and each of them has a
                    // branch here.
                    SearchDataTag.CONCERT.ordinal -> bindConcert(view)
                    else -> throw Exception("Type is invalid")
                }
            }
        }

        private fun bindConcert(view: View) {
            // Each section binder sets the shared header views and then gives the nested
            // RecyclerView a new horizontal LinearLayoutManager and a new adapter on every bind,
            // so a recycled holder never shows the previous section's items.
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_track)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.concerts)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The concert group from the stored response feeds the adapter, and the
                    // adapter reports the tapped concert's id to onConcertClick.
                    val concertAdapter = ConcertItemAdapter(
                        type = LayoutManagerType.HORIZONTAL,
                        onItemClick = onConcertClick()
                    ).apply { setData(mData.concert) }
                    adapter = concertAdapter
                }
            }
        }


        private fun onConcertClick(): (Int) -> Unit {
            // Wraps the tapped id under the key "id" in a Bundle, builds a concert details
            // fragment from it, and passes that fragment to mListener, which decides how to show
            // it.
            return { id: Int ->
                mListener.invoke(ConcertDetailsFragment.newInstance(Bundle().apply {
                    putInt("id", id)
                }))
            }
        }

        private fun bindTrack(view: View) {
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_track)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.musics)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The nested music adapter receives the track group, and each tap goes to
                    // onMusicClick.
                    adapter = MusicItemAdapter(
                        LayoutManagerType.HORIZONTAL, mItemClickListener = onMusicClick()
                    ).apply { setData(mData.track) }
                }
            }
        }

        private fun onMusicClick(): (GeneralTrackModel, Int) -> Unit {
            // Passes only the tapped track to mListenerPlay and ignores the Int that the nested
            // adapter also supplies.
            return { data, _ ->
                mListenerPlay.invoke(data)
            }
        }

        private fun bindPlaylist(view: View) {
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_play_list)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.playlists)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = PlaylistItemAdapter(
                        LayoutManagerType.HORIZONTAL,
                        mListener = onDetailPlayListClicked()
                    ).apply { setData(mData.playlist) }
                }
            }
        }

        private fun onDetailPlayListClicked(): (Int) -> Unit {
            return {
                // Along with the id, stores PlaylistType.OTHER_PLAY_LIST as a Serializable under
                // the key "type". Only the playlist fragment receives this extra key.
                mListener.invoke(PlaylistDetailsFragment.newInstance(Bundle().apply {
                    putInt("id", it)
                    putSerializable("type", PlaylistType.OTHER_PLAY_LIST)
                }))
            }
        }

        private fun bindAlbums(view: View) {
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_album)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.albums)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The album group feeds the nested adapter, and a tapped album's id is routed
                    // through onDetailAlbumClicked.
                    adapter = AlbumItemAdapter(
                        LayoutManagerType.HORIZONTAL,
                        mItemClickListener = onDetailAlbumClicked()
                    ).apply { setData(mData.album) }
                }
            }
        }

        private fun onDetailAlbumClicked(): (Int) -> Unit {
            return {
                // Sends an album details fragment built from the tapped id stored under "id".
                mListener.invoke(AlbumDetailsFragment.newInstance(Bundle().apply {
                    putInt("id", it)
                }))
            }
        }

        private fun bindArtists(view: View) {
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_profile)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.artists)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The artist group feeds the nested adapter, and a tapped artist's id goes to
                    // onDetailArtistClicked.
                    adapter = ArtistsItemAdapter(
                        LayoutManagerType.HORIZONTAL, onItemClickListener = onDetailArtistClicked()
                    ).apply { setData(mData.artist) }
                }
            }
        }

        private fun onDetailArtistClicked(): (Int) -> Unit {
            return {
                // Sends an artist details fragment with the tapped id stored under "id".
                mListener.invoke(ArtistDetailsFragment.newInstance(Bundle().apply {
                    putInt("id", it)
                }))
            }
        }

        private fun bindGenre(view: View) {
            view.apply {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_gener)
                findViewById<TextView>(R.id.tvType).text = context.getString(R.string.genre)
                findViewById<RecyclerView>(R.id.rvType).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The genre group feeds the nested adapter. The listener given here has an
                    // empty body, so this adapter sends nothing to mListener or mListenerPlay when
                    // a genre is tapped.
                    adapter = GenreAdapter(
                        12f,
                        mListener = { }
                    ).apply { setData(mData.genre) }
                }
            }
        }
    }

    /**
     * View types come from ordinal, not from the constructor argument, which is not stored. The
     * declaration order therefore fixes both the view type numbers and the ordinals that bind
     * matches against.
     */
    enum class SearchDataTag(value: Int) {
        GENRE(0),
        ARTIST(1),
        ALBUM(2),
        PLAYLIST(3),
        TRACK(4),
        CONCERT(5)
    }

}
