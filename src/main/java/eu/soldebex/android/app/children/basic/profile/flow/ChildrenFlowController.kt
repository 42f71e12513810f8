/*
 * Carries out ChildrenFlow navigation for one BaseActivity and has no state of its own beyond it.
 * Requests take one of four routes. Full screens are added through the activity's nullable
 * navigationManager. Container overloads run a FragmentTransaction that replaces the container's
 * content with root animations. Dialogs are shown on the activity's supportFragmentManager under
 * fixed tags, and one holiday case starts another activity. Three container variants skip the
 * transaction when the container already holds a fragment of the target type; the health variant
 * always replaces.
 */
package eu.soldebex.android.app.children.basic.profile.flow

import androidx.fragment.app.FragmentManager

import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.activities.StatusesFiltersDialogFragment
import eu.soldebex.android.app.children.health.presentation.ChildHealthFragment
import eu.soldebex.android.app.children.info.presentation.ChildPersonalProfileFragment
import eu.soldebex.android.app.children.permissions.view.presentation.ChildPermissionsFragment
import eu.soldebex.android.app.children.pickup.presentation.ChildPickUpDialog
import eu.soldebex.android.app.children.registration.info.ChildRegistrationInfoFragment
import eu.soldebex.android.app.children.report.sick.presentation.ReportChildSickDialog
import eu.soldebex.android.app.children.report.vacation.presentation.ReportChildVacationDialog
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsReplyFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.messaging.list.presentation.MessagesListFragment
import eu.soldebex.android.app.messaging.send.presentation.SendNewMessageFragment
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.ExportSleepReportFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

class ChildrenFlowController(private val activity: BaseActivity) : ChildrenFlow {

    override fun showPersonalInfo(childId: String, childSensitiveData: ChildrenSensitiveData) {
        val fragment = ChildPersonalProfileFragment.newInstance(childId, childSensitiveData)
        // navigationManager is called with a safe call, so when it is null nothing opens and no
        // fallback is tried.
        activity.navigationManager?.open(fragment = fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showPersonalInfo(childId: String, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData) {
        // The check is by type only. If the container already shows a ChildPersonalProfileFragment
        // for another childId, no replace happens and the new childId is not shown.
        val exitingFragment = fragmentManager.findFragmentById(container)
        if(exitingFragment == null || exitingFragment !is ChildPersonalProfileFragment) {
            val fragment = ChildPersonalProfileFragment.newInstance(childId, childSensitiveData)
            // setCustomAnimations must come before replace, because a transaction applies
            // animations only to operations added after the call; commit runs asynchronously.
            fragmentManager.beginTransaction().run {
                setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
                replace(container, fragment)
                commit()
            }
        }
    }

    override fun openChildRegistrationInfo(child: ChildModelView, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData) {
        val exitingFragment = fragmentManager.findFragmentById(container)
        // Same type-only guard as the personal info variant: an existing
        // ChildRegistrationInfoFragment stays even if child differs.
        if(exitingFragment == null || exitingFragment !is ChildRegistrationInfoFragment) {
            val fragment = ChildRegistrationInfoFragment.newInstance(child, childSensitiveData)
            fragmentManager.beginTransaction().run {
                setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
                replace(container, fragment)
                commit()
            }
        }

    }

    override fun openChildRegistrationInfo(child: ChildModelView, childSensitiveData: ChildrenSensitiveData) {
        val fragment = ChildRegistrationInfoFragment.newInstance(child, childSensitiveData)
        activity.navigationManager?.open(fragment = fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Unlike its sibling overloads there is no existing-fragment check, so each call replaces the
     * container again and replays the animation.
     */
    override fun showHealthInfo(childId: String, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData) {
        val fragment = ChildHealthFragment.newInstance(childId, childSensitiveData)
        fragmentManager.beginTransaction().run {
            setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
            replace(container, fragment)
            commit()
        }
    }

    override fun showHealthInfo(childId: String, childSensitiveData: ChildrenSensitiveData) {
        activity.navigationManager?.open(
            fragment = ChildHealthFragment.newInstance(
                childId,
                childSensitiveData
            ),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showChildPermissions(child: ChildModelView, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData) {
        val exitingFragment = fragmentManager.findFragmentById(container)
        if(exitingFragment == null || exitingFragment !is ChildPermissionsFragment) {
            val fragment = ChildPermissionsFragment.newInstance(child, childSensitiveData)
            fragmentManager.beginTransaction().run {
                setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
                replace(container, fragment)
                commit()
            }
        }
    }

    override fun showChildPermissions(child: ChildModelView, childSensitiveData: ChildrenSensitiveData) {
        activity.navigationManager?.open(
            fragment = ChildPermissionsFragment.newInstance(
                child,
                childSensitiveData
            ),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * Example: isViewMode=false with isContact=true starts HolidayFeedbackReplyActivity. Every
     * other combination, such as isViewMode=true, opens HolidayDetailsReplyFragment instead,
     * passing isViewMode through.
     */
    override fun showContactHolidayDetailsReply(id: String, childId: String?, isViewMode: Boolean, isContact: Boolean) {
        if (!isViewMode && isContact) {
            val intent = HolidayFeedbackReplyActivity.intentForType(
                context = activity,
                id = id,
                childId = childId
            )
            activity.startActivity(intent)
        } else
            activity.navigationManager?.open(
                fragment = HolidayDetailsReplyFragment.newInstance(
                    id,
                    childId,
                    isViewMode
                ),
                openMethod = NavigationManager.OpenMethod.ADD,
                tag = "HolidayDetailsReplyFragment"
            )
    }

    /**
     * No lookup by tag is done first, so each call shows a new dialog instance.
     */
    override fun openFilters(filtersList: ArrayList<String>) {
        val fragment =
            StatusesFiltersDialogFragment.newInstance(filtersList)

        fragment.show(
            activity.supportFragmentManager,
            "StatusesFiltersDialogFragment"
        )
    }

    override fun openEvent(eventID: String) {
        activity.navigationManager?.open(fragment = EventDetailsFragment.newInstance(eventID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openHoliday(holidayID: String) {
        activity.navigationManager?.open(fragment = HolidayDetailsFragment.newInstance(holidayID), openMethod = NavigationManager.OpenMethod.ADD)

    }

    override fun openPermission(permissionID: String) {
        // No action for permissions here
    }

    /**
     * Tablets open the messages list seeded with this recipient; other devices open the compose
     * screen directly. The tag follows the chosen fragment.
     */
    override fun showSendMessage(recipientView: RecipientView) {
        val fragment: BaseFragment
        val tag: String
        if (activity.isTablet()) {
            fragment = MessagesListFragment.newInstance(recipientsList = mutableListOf(recipientView))
            tag = "ConversationsListFragment"
        } else {
            fragment = SendNewMessageFragment.newInstance(mutableListOf(recipientView))
            tag = "SendNewMessageFragment"
        }

        activity.navigationManager?.open(
            fragment = fragment,
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = tag
        )
    }

    override fun openSubmitSurveyDialog(
        surveys: List<SurveyDetailsModel>,
        onSurveysHandled: () -> Unit
    ) {
        // An empty list does nothing at all, and onSurveysHandled is not invoked in that case.
        if (surveys.isNotEmpty()) {
            // This lookup tag must match the one used in show below, or a second dialog would open
            // instead of updating the first.
            val existingFragment = activity.supportFragmentManager.findFragmentByTag("submit_survey")
            if (existingFragment != null && existingFragment is SubmitSurveyFragmentDialog) {
                // The open dialog receives the new surveys, but this call's onSurveysHandled is
                // dropped; the dialog keeps the callback it was created with.
                existingFragment.onNewSurveysFetched(surveys)
            } else {
                SubmitSurveyFragmentDialog.newInstance(surveys, onSurveysHandled)
                    .show(activity.supportFragmentManager, "submit_survey")
            }
        }
    }

    /**
     * A single room id and child id are passed as the roomsIds and childrenIds arguments.
     */
    override fun openExport(roomId: String, childId: String) {
        activity.navigationManager?.open(
            fragment = ExportSleepReportFragment.newInstance(
                roomsIds = roomId,
                childrenIds = childId
            ),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showChildPickUpDialog(
        childModelView: ChildModelView, childPickupModelView: ChildPickupModelView,
        editPickup: Boolean, isCheckedIn: Boolean) {
        // Action type passed to the dialog: 2 = edit, 1 = add, 0 = otherwise
        val actionType = if (editPickup && isCheckedIn) {
            2

        } else if (!editPickup && isCheckedIn) {
            1

        } else {
            0
        }

        ChildPickUpDialog.newInstance(childModelView, childPickupModelView, actionType)
            .show(activity.supportFragmentManager, "ChildPickUpDialog")
    }

    /**
     * Both report dialogs are shown under fixed tags with no existing-dialog check, so repeated
     * calls each add a new instance.
     */
    override fun showReportChildVacationDialog(childModelView: ChildModelView) {
        ReportChildVacationDialog.newInstance(childModelView)
            .show(activity.supportFragmentManager, "ReportChildVacationDialog")
    }

    override fun showReportChildSickDialog(childModelView: ChildModelView) {
        ReportChildSickDialog.newInstance(childModelView)
            .show(activity.supportFragmentManager, "ReportChildSickDialog")
    }
}
