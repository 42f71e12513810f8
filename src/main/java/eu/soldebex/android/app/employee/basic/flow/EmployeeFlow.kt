/*
 * Declares the navigation an employee screen can ask for. It covers the sickness, sick-child and
 * vacation report dialogs, messaging one recipient, submitting surveys and opening the roles
 * screen. EmployeeFlowController implements it against an activity.
 */
package eu.soldebex.android.app.employee.basic.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RecipientView

interface EmployeeFlow {
    fun showReportEmpolyeeHasSickChildDialog(employeeModelView: EmployeeModelView)

    fun showReportEmpolyeeSickDialog(employeeModelView: EmployeeModelView)

    fun showReportEmpolyeeVacationDialog(employeeModelView: EmployeeModelView)

    fun showSendMessage(recipientView: RecipientView)

    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit)

    fun navigateToRolesScreen(
        roleLevel: Int,
        currentRole: String?,
        employee: EmployeeModelView,
        isEdit: Boolean,
    )
}
