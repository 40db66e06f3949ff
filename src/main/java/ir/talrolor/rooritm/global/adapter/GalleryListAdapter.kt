/*
 * Shows a concert's gallery in a RecyclerView, choosing an image row or a video row for each item
 * from its mime type. Assigning list replaces the whole data set and redraws it. videoCover is one
 * shared cover URL drawn on every video row, and changing it does not notify, so only rows bound
 * afterwards use it. Taps on either row type pass the row's adapter position to mOnClick.
 * retriveVideoFrameFromVideo stands apart from the row logic and pulls a single frame from a video
 * with MediaMetadataRetriever.
 */
package ir.talrolor.rooritm.global.adapter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.FileType
import ir.talrolor.rooritm.data.model.ConcertGalleryItemModel
import ir.talrolor.rooritm.global.extension.loadRoundedImage

import kotlinx.android.synthetic.main.item_image.view.*

import java.util.HashMap

class GalleryListAdapter(
    private val mOnClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: ArrayList<ConcertGalleryItemModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var videoCover: String = ""

    /**
     * Items whose mimeType contains FileType.VIDEO.title become video rows and all others become
     * image rows. The enum ordinal serves as the view type, and onCreateViewHolder maps it back
     * through FileType.values().
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].mimeType.contains(FileType.VIDEO.title).not()) {
            FileType.IMAGE.ordinal
        } else {
            FileType.VIDEO.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = FileType.values()[viewType]

        // Only IMAGE and VIDEO are built, and any other FileType reaching here throws.
        return when (type) {

            FileType.IMAGE -> {
                val root =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
                ImageViewHolder(root)
            }
            FileType.VIDEO -> {
                val root =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
                VideoViewHolder(root)
            }
            else -> {
                throw Exception("Type is invalid")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                holder.bind(list[position])
            }
            is VideoViewHolder -> {
                holder.bind(list[position])
            }
        }
    }

    override fun getItemCount(): Int = list.size

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ConcertGalleryItemModel) {
            itemView.ivCover.loadRoundedImage(item.url)
            itemView.ivCover.setOnClickListener {
                // adapterPosition is read at tap time, so it gives the row's current place even if
                // items moved after binding.
                mOnClick(adapterPosition)
            }
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ConcertGalleryItemModel) {
            // With an empty videoCover the row gets no image and no click listener.
            if (videoCover.isNotEmpty()) {
                itemView.ivCover.loadRoundedImage(videoCover)
                itemView.ivCover.setOnClickListener {
                    mOnClick(adapterPosition)
                }
            }

        }
    }

    @Throws(Throwable::class)
    fun retriveVideoFrameFromVideo(videoPath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            // This uses the overload that takes a headers map, with an empty map, so videoPath is
            // passed on without extra headers.
            mediaMetadataRetriever.setDataSource(videoPath, HashMap<String?, String?>())
            // Asks for the frame closest to 1 microsecond into the video; getFrameAtTime can
            // return null, and that null is handed back to the caller.
            bitmap = mediaMetadataRetriever.getFrameAtTime(
                1,
                MediaMetadataRetriever.OPTION_CLOSEST
            )
        } catch (e: java.lang.Exception) {
            // Any exception is printed, then rethrown as a plain Throwable with the original
            // message appended, which is why the function declares @Throws(Throwable::class).
            e.printStackTrace()
            throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
        } finally {
            // Runs on both success and failure, and the safe call covers a failure in the
            // constructor, before any retriever exists.
            mediaMetadataRetriever?.release()
        }
        return bitmap
    }
}
