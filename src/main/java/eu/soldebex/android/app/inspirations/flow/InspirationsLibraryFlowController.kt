/*
 * Turns each navigation request into a fragment transaction, a dialog or an activity start on the
 * single activity passed in. Fragment screens go through the activity's navigation manager with
 * OpenMethod.ADD and a tag equal to the fragment's class name. Gallery and document viewing leave
 * through intents, and the media options appear as a dialog fragment.
 */
package eu.soldebex.android.app.inspirations.flow

import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.InspirationsTool

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.inspirations.create.CreateInspirationFragment
import eu.soldebex.android.app.inspirations.create.SearchToolsFragment
import eu.soldebex.android.app.inspirations.details.InspirationsDetailsFragment
import eu.soldebex.android.app.inspirations.related.RelatedInspirationsFragment
import eu.soldebex.android.app.media.MediaOptionSheetDialog

/**
 * Opens the inspiration screens in the activity's main container; the tools search is a popup on
 * tablets.
 */
class InspirationsLibraryFlowController(private val activity: BaseActivity) : InspirationsLibraryFlow {

    override fun openInspirationDetails(inspirationID: String, showRelatedInspirations: Boolean) {
        // navigationManager is nullable and reached through a safe call, so when it is absent
        // nothing opens and no error is raised.
        activity.navigationManager?.open(
            InspirationsDetailsFragment.newInstance(inspirationID, showRelatedInspirations),
            tag = "InspirationsDetailsFragment", openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openRelatedInspirations(inspirationID: String) {
        activity.navigationManager?.open(RelatedInspirationsFragment.newInstance(inspirationID), tag = "RelatedInspirationsFragment", openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openAddInspiration() {
        activity.navigationManager?.open(CreateInspirationFragment.newInstance(), tag = "CreateInspirationFragment", openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openInspirationToolsSearch(toolsList: List<InspirationsTool>) {
        val fragment = SearchToolsFragment.newInstance(toolsList)
        // On tablets the search fragment is shown as a dialog on the activity's fragment manager;
        // on phones the same instance is added through the navigation manager instead.
        if (activity.isTablet()) {
            fragment.show(activity.supportFragmentManager, "SearchToolsFragment")
        } else {
            activity.navigationManager?.open(fragment, tag = "SearchToolsFragment", openMethod = NavigationManager.OpenMethod.ADD)
        }
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The whole media list and the start index go into GalleryActivity's intent, and the
        // gallery runs as its own activity.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position))
    }

    override fun showDocumentViewer(document: MediaModelView, openFileTitle: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(document.url))
        // The chooser title joins both parts; for example, openFileTitle "Open file" and a
        // document named plan.pdf give "Open file : plan.pdf".
        activity.startActivity(Intent.createChooser(intent, "$openFileTitle : ${document.name}"))
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        MediaOptionSheetDialog.newInstance(mediaModelView).show(activity.supportFragmentManager, "MediaOptionDialog")
    }
}
