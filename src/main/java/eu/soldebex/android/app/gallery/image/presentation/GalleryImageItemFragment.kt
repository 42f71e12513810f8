/*
 * A plain fragment for one gallery image. newInstance stores the media item in the arguments,
 * onCreateView inflates the image layout, and onViewCreated reads the item back and loads its url
 * without center cropping.
 */
package eu.soldebex.android.app.gallery.image.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.entities.MediaModelView

/**
 * One image of the gallery, fitted to the screen.
 */
class GalleryImageItemFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_gallery_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty MediaModelView, whose url is passed to loadImage
        // unchanged.
        val media = arguments?.getParcelable(MEDIA_ITEM) ?: MediaModelView()
        view.findViewById<ImageView>(R.id.gallery_image_view).loadImage(media.url, centerCrop = false)
    }

    companion object {
        private const val MEDIA_ITEM = "media_item_view"

        fun newInstance(mediaItemView: MediaModelView) = GalleryImageItemFragment().setArgs(MEDIA_ITEM to mediaItemView)
    }
}
