/*
 * Gallery navigation: open the media list at a position, or show one item's options sheet.
 */
package eu.soldebex.android.app.children.profile.presentation.gallery.flow

import eu.soldebex.android.app.entities.MediaModelView

interface ChildGalleryFlow {

    fun showGalleryView(mediaList: List<MediaModelView>, position: Int)

    fun showMediaOptionSheet(mediaModel: MediaModelView)
}
