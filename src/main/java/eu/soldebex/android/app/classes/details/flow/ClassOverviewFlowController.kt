/*
 * Opens the screens, sheets and dialogs reached from a class overview. Status report navigation is
 * delegated to statusReportFlow, which defaults to a ClassStatusReportFlowController on the same
 * activity, so only the overview's own routes are written here. Full screens go through the
 * activity's navigationManager, mostly with OpenMethod.ADD; when that manager is null the call is
 * skipped and nothing opens. Sheets and dialogs are shown on the activity's supportFragmentManager
 * under a fixed tag.
 */
package eu.soldebex.android.app.classes.details.flow

import androidx.fragment.app.FragmentManager

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.children.add.presentation.AddChildFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.classes.details.comments.presentation.ClassCommentsFragment
import eu.soldebex.android.app.classes.details.presentation.ClassCollaboratorsFragment
import eu.soldebex.android.app.classes.details.selection.ClassSelectionFragment
import eu.soldebex.android.app.classes.details.selection.SelectionListener
import eu.soldebex.android.app.classes.details.selection.SelectionModel
import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlow
import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlowController
import eu.soldebex.android.app.classes.details.status.presentation.ClassStatusReportFragment
import eu.soldebex.android.app.classes.switchclasses.presentation.SwitchClassesDialogFragment
import eu.soldebex.android.app.classessettings.presentation.ClassSettingsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.employee.add.presentation.AddStaffFragment
import eu.soldebex.android.app.employee.basic.profile.BasicEmployeeProfileFragment
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.SwitchClassWrapper
import eu.soldebex.android.app.group.edit.presentaion.GroupSettingsFragment
import eu.soldebex.android.app.group.manage.presentation.ManageGroupMembersFragment
import eu.soldebex.android.app.messaging.send.presentation.SendNewMessageFragment
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostFragment
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.ExportSleepReportFragment

/**
 * Opens the screens reached from a class or group overview; the status reports are opened the
 * same way as from the status report screen.
 */
class ClassOverviewFlowController(
    private val activity: BaseActivity,
    private val statusReportFlow: ClassStatusReportFlow = ClassStatusReportFlowController(activity)
) : ClassOverviewFlow, ClassStatusReportFlow by statusReportFlow {

    /**
     * Routes to showMessageConversation, so sending from the overview opens the same new-message
     * screen.
     */
    override fun showSendMessage(childFragmentManager: FragmentManager, recipients: List<RecipientView>) {
        showMessageConversation(recipients)
    }

    override fun showMessageConversation(recipientsList: List<RecipientView>) {
        activity.navigationManager?.open(SendNewMessageFragment.newInstance(recipientsList), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * The status sheet receives the people and the status options it may offer, and is opened over
     * the current screen with ADD.
     */
    override fun showStatusSheet(children: List<ClassChild>, staff: List<ClassStaff>, statusOptions: List<StatusReport>) {
        activity.navigationManager?.open(ClassStatusReportFragment.newInstace(children, staff, statusOptions), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Unlike the other screens here, the child profile is opened with a tag and the manager's
     * default open method rather than ADD.
     */
    override fun openChildProfile(id: String) {
        activity.navigationManager?.open(ChildProfileFragment.newInstance(id), tag = "ChildProfileFragment")
    }

    override fun openStaffProfile(id: String) {
        activity.navigationManager?.open(BasicEmployeeProfileFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * The children, staff and class id travel together in one SwitchClassWrapper. The dialog is
     * shown on the activity's fragment manager, not a child manager.
     */
    override fun showSwitchDialog(children: List<ClassChild>, staff: List<ClassStaff>, classId: String) {
        SwitchClassesDialogFragment.newInstance(SwitchClassWrapper(children, staff, classId))
            .show(activity.supportFragmentManager, "switch_classes_dialog")
    }

    /**
     * Opened as a non-full-screen post editor; canAddObservation is passed through as given.
     */
    override fun showAddNewsFeedPostDialog(childFragmentManager: FragmentManager, recipients: List<RecipientView>, canAddObservation: Boolean) {
        activity.navigationManager?.open(
            AddEditPostFragment.newInstance(recipients = recipients, isFullScreen = false, canAddObservation = canAddObservation),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * Passes only the ids of the selected children and staff to the sheet, which is shown under
     * the tag "class_comments".
     */
    override fun showCommentsSheet(children: List<String>, staff: List<String>) {
        ClassCommentsFragment.newInstance(children, staff).show(activity.supportFragmentManager, "class_comments")
    }

    /**
     * Group settings and class settings open different screens for the same kind of id.
     */
    override fun openGroupSettings(id: String) {
        activity.navigationManager?.open(GroupSettingsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openClassSettings(id: String) {
        activity.navigationManager?.open(ClassSettingsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * The name and isGroup flag are passed on with the id for the collaborators screen.
     */
    override fun showAllCollaborators(classID: String, className: String, isGroup: Boolean) {
        activity.navigationManager?.open(ClassCollaboratorsFragment.newInstance(classID, className, isGroup), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openAddChildView(classId: String) {
        activity.navigationManager?.open(AddChildFragment.newInstance(classId), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * The listener is bound to the sheet before it is shown, and each selection it reports is
     * handed straight to onResult.
     */
    override fun openSelectionSheet(selectionTitle: String, items: List<SelectionModel>, onResult: (SelectionModel) -> Unit) {
        ClassSelectionFragment.newInstance(selectionTitle, items).apply {
            bindListener(object : SelectionListener {
                override fun onSelected(selectionModel: SelectionModel) = onResult(selectionModel)
            })
        }.show(activity.supportFragmentManager, "class_selection")
    }

    /**
     * The single room id is passed as the export's roomsIds argument.
     */
    override fun openExport(roomId: String) {
        activity.navigationManager?.open(ExportSleepReportFragment.newInstance(roomsIds = roomId), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openAddStaffView(roomId: String) {
        activity.navigationManager?.open(AddStaffFragment.newInstance(roomId), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Opens the member management screen for the given group id.
     */
    override fun showManageGroupMembers(groupId: String) {
        activity.navigationManager?.open(ManageGroupMembersFragment.newInstance(groupId), openMethod = NavigationManager.OpenMethod.ADD)
    }
}
