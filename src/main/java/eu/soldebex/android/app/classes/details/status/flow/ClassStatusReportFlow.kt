/*
 * Declares the navigation actions that open each kind of class report for a chosen set of
 * children, staff or both, plus survey submission and going back. Callers depend only on this
 * contract; ClassStatusReportFlowController implements it against an activity.
 */
package eu.soldebex.android.app.classes.details.status.flow

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

interface ClassStatusReportFlow {

    /**
     * Check-in and check-out take both lists because the implementation forwards the ids of each
     * to the check-in/out screen.
     */
    fun showReportCheckIn(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportCheckOut(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportToilet(children: List<ClassChild>)

    fun showReportMeal(children: List<ClassChild>)

    fun showRegisterMeal(children: List<ClassChild>)

    fun showReportSleep(children: List<ClassChild>)

    fun showReportBus(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportTrip(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportOuch(children: List<ClassChild>)

    fun showReportMood(children: List<ClassChild>)

    fun showReportSick(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportVacation(children: List<ClassChild>, staff: List<ClassStaff>)

    fun showReportMeeting(staff: List<ClassStaff>)

    fun showReportHasChildSick(staff: List<ClassStaff>)

    /**
     * onSurveysHandled reaches the dialog only when a new survey dialog is created.
     */
    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit)

    fun popBackStack(fragment: BaseFragment)
}
