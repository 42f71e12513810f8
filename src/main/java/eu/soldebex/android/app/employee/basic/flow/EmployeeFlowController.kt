/*
 * Implements EmployeeFlow on the given activity. Report dialogs are shown through the activity's
 * supportFragmentManager. The message and roles screens are added through its navigationManager
 * with the ADD open method; when that manager is null, the call opens nothing. Survey submission
 * reuses a dialog already shown under the tag submit_survey instead of stacking a second one.
 */
package eu.soldebex.android.app.employee.basic.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.employee.add.presentation.StaffRolesFragment
import eu.soldebex.android.app.employee.report.sick.ReportEmpolyeeHasChildSickDialog
import eu.soldebex.android.app.employee.report.sick.ReportEmpolyeeSickDialog
import eu.soldebex.android.app.employee.report.vacation.ReportEmpolyeeVacationDialog
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.list.presentation.MessagesListFragment
import eu.soldebex.android.app.messaging.send.presentation.SendNewMessageFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

class EmployeeFlowController(private val activity: BaseActivity, private val fragment: BaseFragment) : EmployeeFlow {

    override fun showReportEmpolyeeHasSickChildDialog(employeeModelView: EmployeeModelView) {
        ReportEmpolyeeHasChildSickDialog
            .newInstance(employeeModelView)
            .show(activity.supportFragmentManager, "ReportChildVacationDialog")
    }

    override fun showReportEmpolyeeSickDialog(employeeModelView: EmployeeModelView) {
        ReportEmpolyeeSickDialog
            .newInstance(employeeModelView)
            .show(activity.supportFragmentManager, "ReportChildVacationDialog")
    }

    override fun showReportEmpolyeeVacationDialog(employeeModelView: EmployeeModelView) {
        ReportEmpolyeeVacationDialog
            .newInstance(employeeModelView)
            .show(activity.supportFragmentManager, "ReportChildVacationDialog")
    }

    override fun showSendMessage(recipientView: RecipientView) {
        // This local shadows the constructor's fragment property within this method.
        val fragment: BaseFragment
        val tag: String

        // On a tablet the messages list opens with the recipient already chosen. On other devices
        // the send-message screen opens directly. Both get a new mutable list holding just this
        // recipient.
        if (activity.isTablet()) {
            fragment = MessagesListFragment.newInstance(recipientsList = mutableListOf(recipientView))
            tag = "ConversationsListFragment"
        } else {
            fragment = SendNewMessageFragment.newInstance(recipientsList = mutableListOf(recipientView))
            tag = "SendNewMessageFragment"
        }

        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD, tag = tag)
    }

    override fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit) {
        // An empty list opens nothing, and onSurveysHandled is never called.
        if (surveys.isNotEmpty()) {
            val fragment = activity.supportFragmentManager.findFragmentByTag("submit_survey")
            // When the dialog is already showing, only the new surveys are handed to it. The
            // onSurveysHandled given to this call is not passed on.
            if (fragment != null && fragment is SubmitSurveyFragmentDialog) {
                fragment.onNewSurveysFetched(surveys)
            } else {
                // The tag used here must match the findFragmentByTag lookup above, or each call
                // would open another dialog.
                SubmitSurveyFragmentDialog
                    .newInstance(surveys, onSurveysHandled)
                    .show(activity.supportFragmentManager, "submit_survey")
            }
        }
    }

    /**
     * Builds StaffRolesFragment from the role level, current role, employee and edit flag. It then
     * adds it under the tag add_staff_roles.
     */
    override fun navigateToRolesScreen(
        roleLevel: Int,
        currentRole: String?,
        employee: EmployeeModelView,
        isEdit: Boolean,
    ) {
        val fragment = StaffRolesFragment.newInstance(
            roleLevel, currentRole,
            employee, isEdit,
        )

        activity.navigationManager?.open(
            fragment,
            tag = "add_staff_roles",
            openMethod = NavigationManager.OpenMethod.ADD,
        )
    }
}
