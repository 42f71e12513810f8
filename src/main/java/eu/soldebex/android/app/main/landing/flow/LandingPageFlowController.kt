/*
 * Turns each landing-flow request into a navigation step on the one activity passed in. The staff
 * and contact landing screens are opened as roots through the activity's navigation manager. The
 * home screen starts MainActivity in a cleared new task. The gallery gets its own activity, and
 * media options appear as a dialog fragment on the activity's fragment manager.
 */
package eu.soldebex.android.app.main.landing.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.main.landing.presentation.ContactLandingPageFragment
import eu.soldebex.android.app.main.landing.presentation.StaffLandingPageFragment
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

class LandingPageFlowController(private val activity: BaseActivity) : LandingPageFlow {

    override fun openStaffLanding() {
        // navigationManager is nullable here; when it is null the call is skipped and no landing
        // screen opens.
        activity.navigationManager?.openAsRoot(StaffLandingPageFragment.newInstance())
    }

    override fun openContactLanding() {
        activity.navigationManager?.openAsRoot(ContactLandingPageFragment.newInstance())
    }

    /**
     * The home screen starts a fresh task, so a switched institution leaves nothing of the
     * previous one behind.
     */
    override fun openHomePage() {
        activity.startActivity(activity.intentFor<MainActivity>().clearTask().newTask())
        // The calling activity is finished explicitly as well, after the new task has been
        // requested.
        activity.finish()
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The list and start position go into the intent built by GalleryActivity.startIntent;
        // position is passed on without any range check.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position))
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        // The tag names the dialog in the fragment manager; each call shows a new instance without
        // looking for one already shown.
        MediaOptionSheetDialog.newInstance(mediaModelView).show(activity.supportFragmentManager, "MediaOptionDialog")
    }
}
