package eu.soldebex.android.app.children.setting.info.flow

import eu.soldebex.android.app.entities.MediaModelView

/**
 * Navigation out of the setting info screen: opening media in a gallery, or showing the options
 * for one media item.
 */
interface SettingInfoFlow {

    fun showGalleryView(mediaList: List<MediaModelView>, position: Int)

    fun showMediaOption(mediaModel: MediaModelView)
}
