package eu.soldebex.android.app.main.landing.flow

import eu.soldebex.android.app.entities.MediaModelView

/**
 * Where the landing screens lead: the staff or contact landing, then the home screen once an
 * institution is chosen.
 */
interface LandingPageFlow {
    fun openStaffLanding()
    fun openContactLanding()
    fun openHomePage()
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
}
