/*
 * Carries out the gallery navigation through the hosting activity. The two-argument openers push
 * the media or documents page through the activity's navigation manager with the ADD method. The
 * overloads that take a fragment manager and container instead swap the page into that container.
 * They replace it only when the container doesn't already hold a page of the same type, so
 * reselecting the same tab keeps the shown fragment and its state. Documents go to an outside
 * viewer chosen by the user, and media options open as a dialog on the activity's fragment
 * manager.
 */
package eu.soldebex.android.app.children.gallery.presentation.viewer.flow

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.profile.presentation.ChildGalleryDocumentsFragment
import eu.soldebex.android.app.children.profile.presentation.gallery.ChildGalleryMediaFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.media.MediaOptionSheetDialog

class ChildProfileGalleryFlowController(private val activity: BaseActivity) : ChildProfileGalleryFlow {

    override fun openMedia(childID: String, institutionID: String) {
        // If the activity has no navigation manager, the safe call makes this do nothing.
        activity.navigationManager?.open(ChildGalleryMediaFragment.newInstance(childID, institutionID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openMedia(childID: String, institutionID: String, fragmentManager: FragmentManager, container: Int) {
        // The type check avoids a new instance and transaction when the container already shows
        // the media page.
        if (fragmentManager.findFragmentById(container) !is ChildGalleryMediaFragment) {
            replaceFragment(ChildGalleryMediaFragment.newInstance(childID, institutionID), fragmentManager, container)
        }
    }

    override fun openDocs(childID: String, institutionID: String) {
        activity.navigationManager?.open(ChildGalleryDocumentsFragment.newInstance(childID, institutionID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openDocs(childID: String, institutionID: String, fragmentManager: FragmentManager, container: Int) {
        if (fragmentManager.findFragmentById(container) !is ChildGalleryDocumentsFragment) {
            replaceFragment(ChildGalleryDocumentsFragment.newInstance(childID, institutionID), fragmentManager, container)
        }
    }

    /**
     * Hands the document to an app that can view it; the chooser title is the given title and the
     * document name.
     */
    override fun showDocumentViewer(media: MediaModelView, title: String) {
        // Example: title "Open" and media name "a.pdf" give the chooser title "Open :a.pdf".
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(media.url))
        activity.startActivity(Intent.createChooser(intent, "$title :${media.name}"))
    }

    override fun showMediaOption(media: MediaModelView) {
        MediaOptionSheetDialog.newInstance(media).show(activity.supportFragmentManager, "MediaOptionDialog")
    }

    /**
     * Shared by both container overloads; replace() removes whatever the container held. commit()
     * only schedules the transaction, so findFragmentById may still return the old fragment until
     * it runs.
     */
    private fun replaceFragment(fragment: Fragment, fragmentManager: FragmentManager, container: Int) {
        fragmentManager.beginTransaction().run {
            setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
            replace(container, fragment)
            commit()
        }
    }
}
