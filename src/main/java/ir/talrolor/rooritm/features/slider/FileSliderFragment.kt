/*
 * Shows one concert gallery item read from its arguments under "data". If the item's MIME type
 * contains FileType.VIDEO.title, a play button opens VideoPlayerActivity with the item's url.
 * Otherwise the url is loaded into the image view.
 */
package ir.talrolor.rooritm.features.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.FileType
import ir.talrolor.rooritm.data.model.ConcertGalleryItemModel
import ir.talrolor.rooritm.features.videoplayer.VideoPlayerActivity
import ir.talrolor.rooritm.global.extension.loadImage

import it.ctatuscolana.ctaapp.global.extension.visible

/** One page of the concert gallery: an image, or for a video a play button opening the video player. */
class FileSliderFragment : Fragment() {

    companion object {
        /**
         * Puts the item in arguments rather than a constructor parameter, because Android keeps
         * arguments when it recreates a fragment through its no-argument constructor.
         */
        fun newInstance(item: ConcertGalleryItemModel): FileSliderFragment {
            val bundle = Bundle()
            val f = FileSliderFragment()
            bundle.putParcelable("data", item)
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_file_slider, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getParcelable(String) is deprecated on newer APIs. Without the argument the page returns
        // early and stays blank.
        @Suppress("DEPRECATION")
        val data = arguments?.getParcelable<ConcertGalleryItemModel>("data") ?: return
        // A substring test, so any MIME type that contains FileType.VIDEO.title's text is treated
        // as video.
        if (data.mimeType.contains(FileType.VIDEO.title)) {
            view.findViewById<ImageView>(R.id.ivFileSliderPlay).apply {
                visible()
                // requireContext is called at click time, while the page is attached and visible.
                setOnClickListener { VideoPlayerActivity.start(requireContext(), data.url) }
            }
        } else {
            // Only non-video items load an image here; for videos ivFileSlider is left as the
            // layout defines it.
            view.findViewById<ImageView>(R.id.ivFileSlider).loadImage(data.url)
        }
    }
}
