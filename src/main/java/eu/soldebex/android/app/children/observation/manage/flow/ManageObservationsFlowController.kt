/*
 * Implements ManageObservationsFlow by turning each request into one of two things. One is a
 * dialog shown with the activity's supportFragmentManager under a fixed tag. The other is a
 * fragment handed to the activity's navigationManager with OpenMethod.ADD. Dialogs cover the
 * development settings, the three filters and the children popup, and the navigation manager opens
 * detailed reporting, the review, next steps and the news feed post. Every method goes through the
 * nullable activity and does nothing when it is null.
 */
package eu.soldebex.android.app.children.observation.manage.flow

import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.children.development.filter.presentation.ChildDevelopmentFilterDialog
import eu.soldebex.android.app.children.development.settings.persentation.ChildDevelopmentSettingsDialog
import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildView
import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildrenListDialogFragment
import eu.soldebex.android.app.children.observation.manage.nextsteps.presentation.NextStepsFragment
import eu.soldebex.android.app.children.observation.manage.reports.presentation.DetailedReportingFragment
import eu.soldebex.android.app.children.observation.review.ObservationReviewMainFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment

/**
 * Keeps no state besides the activity reference, so each call creates a fresh dialog or fragment.
 */
class ManageObservationsFlowController(private val activity: BaseActivity?) : ManageObservationsFlow {

    override fun openChildDevelopmentSettings() {
        val fragment = ChildDevelopmentSettingsDialog()
        activity?.apply {
            supportFragmentManager?.let {
                fragment.show(it, "child_development_settings_dialog")
            }
        }
    }

    // Filter types: 1 = authors, 2 = rooms, 3 = children
    override fun openAuthorFilter() {
        val fragment = ChildDevelopmentFilterDialog.newInstance(1)
        activity?.apply {
            supportFragmentManager?.let {
                fragment.show(it, "filter_authors_dialog")
            }
        }
    }

    override fun openRoomsFilter() {
        val fragment = ChildDevelopmentFilterDialog.newInstance(2)
        activity?.apply {
            supportFragmentManager?.let {
                fragment.show(it, "filter_rooms_dialog")
            }
        }
    }

    override fun openChildrenFilter() {
        val fragment = ChildDevelopmentFilterDialog.newInstance(3)
        activity?.apply {
            supportFragmentManager?.let {
                fragment.show(it, "filter_child_dialog")
            }
        }
    }

    /**
     * Uses the same filter type and tag as the overload without arguments, but also passes room to
     * the dialog. Both children filters therefore share the tag filter_child_dialog.
     */
    override fun openChildrenFilter(room: ClassModel) {
        val fragment = ChildDevelopmentFilterDialog.newInstance(3, room)
        activity?.apply {
            supportFragmentManager?.let {
                fragment.show(it, "filter_child_dialog")
            }
        }
    }

    /**
     * Unlike the dialogs, screens from here on are opened through the activity's
     * navigationManager. If either the activity or its navigation manager is null, the call is
     * skipped.
     */
    override fun openDetailedReporting() {
        activity?.navigationManager?.open(DetailedReportingFragment.newInstance(), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showReviewObservation(newsFeedId: String) {
        val reviewFragment = ObservationReviewMainFragment.newInstance(newsFeedId, 1)
        activity?.navigationManager?.open(reviewFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showNextSteps() {
        activity?.navigationManager?.open(NextStepsFragment.newInstance(), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * The children list goes to the dialog's newInstance, which is shown under the tag
     * GroupObservationList. Only the activity is checked for null here; supportFragmentManager is
     * passed as it is.
     */
    override fun showChildrenPopup(children: List<ObservationChildView>) {
        activity?.apply {
            ObservationChildrenListDialogFragment.newInstance(children).show(supportFragmentManager, "GroupObservationList")
        }
    }

    /**
     * Opens the post details for newsFeedId the same way as the review screen, added through the
     * navigation manager.
     */
    override fun showObservationNewsFeedPost(newsFeedId: String) {
        val fragment = NewsFeedObservationPostDetailsFragment.newInstance(newsFeedId)
        activity?.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
