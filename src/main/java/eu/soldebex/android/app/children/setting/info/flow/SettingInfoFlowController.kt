/*
 * Implements SettingInfoFlow on top of a BaseActivity. The gallery case starts GalleryActivity
 * with the list and the starting position. The media option case shows a MediaOptionSheetDialog in
 * the activity's support fragment manager.
 */
package eu.soldebex.android.app.children.setting.info.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog

class SettingInfoFlowController(private val activity: BaseActivity) : SettingInfoFlow {

    override fun showGalleryView(mediaList: List<MediaModelView>, position: Int) {
        activity.startActivity(GalleryActivity.startIntent(activity, mediaList, position))
    }

    override fun showMediaOption(mediaModel: MediaModelView) {
        MediaOptionSheetDialog.newInstance(mediaModel).show(activity.supportFragmentManager, "MediaOptionDialog")
    }
}
