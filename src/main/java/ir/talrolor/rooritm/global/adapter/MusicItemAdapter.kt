/*
 * Displays a list of track models in one of three row layouts, chosen once by the constructor
 * type, with optional like and remove controls and a play, pause or lock icon. Data comes in
 * through setData, which replaces the list, or setMoreData, which appends to it. setPlay and
 * setStopPlayingView move a single playing flag, tracked by mLastPlayIndex, and changeLike updates
 * the liked flag on one row. Each holder's bind fills its views and sends clicks back to the
 * constructor lambdas. A null entry stands for "show more": only the horizontal holder draws it,
 * and the other holders leave that row's views untouched.
 */
package ir.talrolor.rooritm.global.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.global.extension.loadRoundedImage
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.android.synthetic.main.item_grid_music.view.*
import kotlinx.android.synthetic.main.item_horizontal_music.view.*
import kotlinx.android.synthetic.main.item_wide_music.view.*

class MusicItemAdapter(
    private val type: LayoutManagerType,
    private val showLike: Boolean = false,
    private val showRemove: Boolean = false,
    private val maxSize: Int = 0,
    private val allMusicUnlockedForUser: Boolean = false,
    private val showMoreButton: Boolean = false,
    private val mMoreClickListener: (() -> Unit)? = null,
    private val mItemClickListener: (
        model: GeneralTrackModel,
        position: Int
    ) -> Unit,
    private val mLikeClickListener: ((
        model: GeneralTrackModel,
        position: Int
    ) -> Unit)? = null,
    private val mRemoveClickListener: ((
        model: GeneralTrackModel
    ) -> Unit)? = null,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until the first setData call that receives a non-null list; getItemCount returns 0
    // until then, and members that use !! on it throw.
    private var mDataList: MutableList<GeneralTrackModel?>? = null
    // Index of the row whose model is flagged as playing, or -1 when no row is.
    private var mLastPlayIndex = -1

    // A null model only clears the previous flag. Otherwise the old row is cleared, the model is
    // looked up with the list's indexOf (equals), and the match is marked. For example, with the
    // last index at 2 and the model at 5, row 2 is set to not playing, row 5 to playing, and the
    // index becomes 5. A model not in the list resets the index to -1.
    fun setPlay(model: GeneralTrackModel?) {
        val mDataList = mDataList ?: return
        if (model == null && mLastPlayIndex != -1) {
            mDataList[mLastPlayIndex]?.isPlaying = false
            notifyItemChanged(mLastPlayIndex)
            mLastPlayIndex = -1
            return
        }
        model?.let {
            val indexOf = mDataList.indexOf(it)

            // Runs before the new row is marked, so replaying the same item clears its flag and
            // then sets it again.
            setStopPlayingView()

            if (indexOf != -1) {
                mDataList[indexOf]?.isPlaying = true
                notifyItemChanged(indexOf)
            }
            mLastPlayIndex = indexOf
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<GeneralTrackModel>?) {
        mLastPlayIndex = -1 // the marked item was in the old list
        dataList?.let { data ->
            mDataList?.clear() ?: run { mDataList = mutableListOf() }
            // A maxSize of 0 means no cap; otherwise the smaller of data.size and maxSize is
            // copied. For example, maxSize 10 with 25 items keeps 10.
            val size = if (maxSize == 0) data.size else if (data.size < maxSize) {
                data.size
            } else {
                maxSize
            }

            for (i in 0 until size) {
                mDataList!!.add(data[i])
            }
        }

        // A trailing null entry is rendered as the "show more" item
        if (showMoreButton) {
            // Appended after the capped copy, so 10 kept items plus this entry make 11.
            mDataList?.add(null)
        }

        notifyDataSetChanged()
    }

    // Clears the flag and refreshes the row but leaves mLastPlayIndex unchanged, so callers reset
    // or replace it themselves, as setPlay does.
    fun setStopPlayingView() {
        if (mLastPlayIndex != -1) {
            mDataList!![mLastPlayIndex]?.isPlaying = false
            notifyItemChanged(mLastPlayIndex)
        }
    }

    // position must index an existing entry; on the null "show more" entry only the refresh
    // happens.
    fun changeLike(position: Int, isLiked: Boolean) {
        mDataList!![position]?.isLiked = isLiked
        notifyItemChanged(position)
    }

    // Falls back to setData only when no list exists yet. Appended items skip the maxSize cap, so
    // the row count is still limited only by getItemCount.
    fun setMoreData(dataList: List<GeneralTrackModel>?) {
        val data = mDataList
        if (data == null) {
            setData(dataList)
        } else {
            dataList?.let {
                val lastIndex = data.size
                data.addAll(dataList)
                notifyItemRangeInserted(lastIndex, dataList.size)
            }
        }
    }

    // viewType is not consulted; every row uses the layout picked by type, and any other enum
    // value throws.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (type) {
            LayoutManagerType.WIDE -> {
                WideItemViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_wide_music,
                        parent,
                        false
                    )
                )
            }

            LayoutManagerType.GRID -> {
                GridItemViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_grid_music,
                        parent,
                        false
                    )
                )
            }

            LayoutManagerType.HORIZONTAL -> {
                HorizontalItemViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_horizontal_music,
                        parent,
                        false
                    )
                )
            }

            else -> {
                throw Exception("Type is invalid")
            }

        }
    }

    // Reads the entry at the holder's layoutPosition rather than the position argument.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is WideItemViewHolder -> holder.bind(mDataList!![holder.layoutPosition])
            is HorizontalItemViewHolder -> holder.bind(mDataList!![holder.layoutPosition])
            is GridItemViewHolder -> holder.bind(mDataList!![holder.layoutPosition])
        }
    }

    // With maxSize 10 and 11 entries (10 tracks plus the null), data.size is above maxSize, so
    // showMoreButton yields 11. With 4 tracks plus the null, the result is 5, since the size does
    // not exceed maxSize.
    override fun getItemCount(): Int {
        val data = mDataList ?: return 0
        return if (maxSize == 0) data.size else {
            if (data.size > maxSize) {
                if (showMoreButton) maxSize + 1 else maxSize
            } else {
                data.size
            }
        }
    }

    // Returns the live list, so changes made through it trigger no notifications; it throws if no
    // list exists yet.
    fun getDataList(): MutableList<GeneralTrackModel?> = mDataList!!

    // Full-width row with optional like and remove buttons, a play state icon and a divider.
    inner class WideItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: GeneralTrackModel?) {
            itemView.run {
                model?.let {

                    ivIcon.loadRoundedImage(
                        str = it.thumbnails?.getOrNull(0)?.url,
                        radius = 30
                    )

                    if (showLike) {
                        ivLike.visible()
                        ivLike.setImageResource(
                            if (it.isLiked) R.drawable.ic_like_fill
                            else R.drawable.ic_like_border
                        )
                        ivLike.setOnClickListener {
                            // The position is read when the click happens, so it reflects moves
                            // made after binding.
                            mLikeClickListener?.invoke(model, layoutPosition)
                        }
                    }

                    if (showRemove) {
                        ivRemove.visible()
                        ivRemove.setOnClickListener {
                            mRemoveClickListener?.invoke(model)
                        }
                    }

                    itemView.setOnClickListener {
                        // A track without a url counts as locked unless allMusicUnlockedForUser is
                        // set, and its clicks are dropped.
                        if (!allMusicUnlockedForUser && model.url.isNullOrEmpty()) return@setOnClickListener
                        mItemClickListener(model, bindingAdapterPosition)
                    }

                    tvTitle.text = model.title
                    tvDescription.text = model.artists?.getOrNull(0)?.name

                    // Uses the same lock test as the click handler; the lock icon takes precedence
                    // over the play and pause icons.
                    if (!allMusicUnlockedForUser && model.url.isNullOrEmpty()) {
                        ivPlay.setImageResource(R.drawable.ic_lock)
                    } else {
                        if (model.isPlaying) ivPlay.setImageResource(R.drawable.ic_pause)
                        else ivPlay.setImageResource(R.drawable.ic_play)
                    }

                    // No divider below the last item
                    if (adapterPosition == itemCount - 1) {
                        // Compares against itemCount, which includes any trailing "show more"
                        // entry.
                        vDivider.gone()
                    } else {
                        vDivider.visible()
                    }
                }
            }
        }
    }

    // Grid cell showing the image, title, first artist and a crown for subscription tracks; null
    // entries are not drawn.
    inner class GridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: GeneralTrackModel?) {
            itemView.run {
                model?.let {

                    ivArtistProfileGridMusic.loadRoundedImage(
                        str = it.thumbnails?.getOrNull(0)?.url,
                        radius = 50
                    )


                    // Both branches set visibility, because recycled views keep the state from the
                    // previous track.
                    if (model.accessWithSubscription) {
                        ivCrownGrid.visible()
                    } else {
                        ivCrownGrid.gone()
                    }

                    tvTitleGridMusic.text = model.title
                    tvArtistNameGridMusic.text = model.artists?.getOrNull(0)?.name


                    itemView.setOnClickListener {
                        if (!allMusicUnlockedForUser && model.url.isNullOrEmpty()) return@setOnClickListener
                        mItemClickListener(model, adapterPosition)
                    }

                }
            }
        }
    }

    // Horizontal card that draws either a track or, for a null entry, the "show more" card. Each
    // branch resets the views the other branch changes.
    inner class HorizontalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: GeneralTrackModel?) {
            itemView.run {
                model?.let {

                    if (model.accessWithSubscription) {
                        ivCrownHorizontal.visible()
                    } else {
                        ivCrownHorizontal.gone()
                    }

                    ivCoveMusic.loadRoundedImage(
                        str = model.thumbnails?.getOrNull(0)?.url,
                        radius = 30
                    )

                    tvTitleHorizontalMusic.text = model.title
                    tvTitleHorizontalMusic.gravity = Gravity.START // the row may have shown "show more"
                    tvArtistMusic.visible()
                    tvArtistMusic.text = model.artists?.getOrNull(0)?.name


                    itemView.setOnClickListener {
                        if (!allMusicUnlockedForUser && model.url.isNullOrEmpty()) return@setOnClickListener
                        mItemClickListener(model, adapterPosition)
                    }
                } ?: run {
                    // Hides the crown and the artist line and centres the title so the card reads
                    // as an action. Its click goes straight to mMoreClickListener, with no lock
                    // check.
                    ivCrownHorizontal.gone()
                    ivCoveMusic.loadRoundedImage(
                        resId = R.drawable.ic_more_item,
                        radius = 30
                    )

                    tvTitleHorizontalMusic.text = context.getString(R.string.show_more)
                    tvTitleHorizontalMusic.gravity = Gravity.CENTER
                    tvArtistMusic.gone()


                    itemView.setOnClickListener {
                        mMoreClickListener?.invoke()
                    }
                }
            }
        }
    }
}
