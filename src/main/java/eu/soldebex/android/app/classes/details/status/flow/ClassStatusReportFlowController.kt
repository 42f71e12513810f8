/*
 * Implements the report flow by turning each request into an Android screen on the held activity.
 * Check-in and check-out start a separate activity and pass only the ids of the selected children
 * and staff. Toilet, meal, meal-registration and sleep reports appear as a dialog on tablets, or
 * as a fragment added to the main container on phones. Every other report is shown as a dialog
 * under a fixed tag in the activity's fragment manager. The survey tag lets a later call find an
 * open survey dialog and feed it new surveys instead of stacking a second one.
 */
package eu.soldebex.android.app.classes.details.status.flow

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.status.bus.ReportBusDialogFragment
import eu.soldebex.android.app.status.leave.sick.ReportSickDialogFragment
import eu.soldebex.android.app.status.leave.sick.ReportStaffChildSickDialogFragment
import eu.soldebex.android.app.status.leave.vacation.ReportVacationDialogFragment
import eu.soldebex.android.app.status.meal.advanced.select.presentation.SelectMealDialogFragment
import eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation.ReportChildMealsDialogFragment
import eu.soldebex.android.app.status.meeting.ReportMeetingDialogFragment
import eu.soldebex.android.app.status.mood.presentation.ReportChildrenMoodDialogFragment
import eu.soldebex.android.app.status.ouch.presentation.ReportChildrenOuchDialogFragment
import eu.soldebex.android.app.status.sleepwakeup.presentation.ReportSleepWakeupDialogFragment
import eu.soldebex.android.app.status.toiletdiaper.presentation.revamp.ReportToiletDiaperFragment
import eu.soldebex.android.app.status.trip.ReportTripDialogFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

/**
 * The activity supplies the fragment manager, the resources for the tablet check and the
 * navigation manager. Dialog show() commits a fragment transaction, so these methods must run
 * before the activity saves its state, or the commit throws IllegalStateException.
 */
class ClassStatusReportFlowController(private val activity: BaseActivity) : ClassStatusReportFlow {

    override fun popBackStack(fragment: BaseFragment) {
        // Pops whatever transaction is on top of the activity's back stack. The pop is queued
        // rather than run at once, and it does nothing when the stack is empty.
        activity.supportFragmentManager.popBackStack()
    }

    override fun showReportCheckIn(children: List<ClassChild>, staff: List<ClassStaff>) {
        // Ids are mapped in list order, so two selected children give a two-element child id list.
        // An empty staff list gives an empty id list, not null.
        activity.startActivity(CheckInOutActivity.checkInIntent(activity, children.map { it.id }, staff.map { it.id }))
    }

    override fun showReportCheckOut(children: List<ClassChild>, staff: List<ClassStaff>) {
        activity.startActivity(CheckInOutActivity.checkOutIntent(activity, children.map { it.id }, staff.map { it.id }))
    }

    override fun showReportToilet(children: List<ClassChild>) {
        val fragment = ReportToiletDiaperFragment.newInstance(SelectedChildrenWrapper(children))
        // isTablet is a boolean resource, so configuration qualifiers decide which branch runs. If
        // navigationManager is null on a phone, the safe call skips open and no screen appears.
        if (activity.resources.getBoolean(R.bool.isTablet)) {
            fragment.show(activity.supportFragmentManager, "report_toilet_dialog")
        } else {
            activity.navigationManager?.open(fragment, R.id.main_fragment_container, NavigationManager.OpenMethod.ADD)
        }
    }

    override fun showReportMeal(children: List<ClassChild>) {
        val fragment = ReportChildMealsDialogFragment.newInstance(SelectedChildrenWrapper(children))
        if (activity.resources.getBoolean(R.bool.isTablet)) {
            fragment.show(activity.supportFragmentManager, "report_children_meal_dialog")
        } else {
            activity.navigationManager?.open(fragment, R.id.main_fragment_container, NavigationManager.OpenMethod.ADD)
        }
    }

    override fun showRegisterMeal(children: List<ClassChild>) {
        val fragment = SelectMealDialogFragment.newInstance(SelectedChildrenWrapper(children))
        if (activity.resources.getBoolean(R.bool.isTablet)) {
            fragment.show(activity.supportFragmentManager, "select_meal_dialog")
        } else {
            activity.navigationManager?.open(fragment, R.id.main_fragment_container, NavigationManager.OpenMethod.ADD)
        }
    }

    override fun showReportSleep(children: List<ClassChild>) {
        // Unlike the toilet and meal reports, sleep passes the raw child list instead of a
        // SelectedChildrenWrapper. It also uses the tag "report" in both branches, so the screen
        // carries that tag whichever way it opens.
        val isTablet = activity.resources.getBoolean(R.bool.isTablet)
        val fragment = ReportSleepWakeupDialogFragment.newInstance(children)
        if (isTablet) {
            fragment.show(activity.supportFragmentManager, "report")
        } else {
            activity.navigationManager?.open(fragment, R.id.main_fragment_container, NavigationManager.OpenMethod.ADD, tag = "report")
        }
    }

    override fun showReportBus(children: List<ClassChild>, staff: List<ClassStaff>) {
        // Bus, trip, ouch, mood, sick, vacation, meeting and staff-child-sick reports are always
        // dialogs, whatever the device.
        ReportBusDialogFragment.newInstance(children, staff)
            .show(activity.supportFragmentManager, "report_bus_dialog")
    }

    override fun showReportTrip(children: List<ClassChild>, staff: List<ClassStaff>) {
        ReportTripDialogFragment.newInstance(children, staff)
            .show(activity.supportFragmentManager, "report_trip_dialog")
    }

    override fun showReportOuch(children: List<ClassChild>) {
        ReportChildrenOuchDialogFragment.newInstance(children)
            .show(activity.supportFragmentManager, "report_children_ouch_dialog")
    }

    override fun showReportMood(children: List<ClassChild>) {
        ReportChildrenMoodDialogFragment.newInstance(children)
            .show(activity.supportFragmentManager, "report_children_mood_dialog")
    }

    override fun showReportSick(children: List<ClassChild>, staff: List<ClassStaff>) {
        ReportSickDialogFragment.newInstance(children, staff)
            .show(activity.supportFragmentManager, "report_sick_dialog")
    }

    override fun showReportVacation(children: List<ClassChild>, staff: List<ClassStaff>) {
        ReportVacationDialogFragment.newInstance(children, staff)
            .show(activity.supportFragmentManager, "report_vacation_dialog")
    }

    override fun showReportMeeting(staff: List<ClassStaff>) {
        ReportMeetingDialogFragment.newInstance(staff)
            .show(activity.supportFragmentManager, "report_meeting_dialog")
    }

    override fun showReportHasChildSick(staff: List<ClassStaff>) {
        ReportStaffChildSickDialogFragment.newInstance(staff)
            .show(activity.supportFragmentManager, "report_staff_sick_dialog")
    }

    override fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit) {
        // An empty survey list opens nothing and never invokes onSurveysHandled.
        if (surveys.isNotEmpty()) {

            // Uses the same "submit_survey" tag that the dialog is shown under below, so a dialog
            // still attached from an earlier call is found here.
            val fragment = activity.supportFragmentManager.findFragmentByTag("submit_survey")

            // Example: a first call with two surveys creates the dialog. A second call with one
            // survey while it is open goes to onNewSurveysFetched, and that call's
            // onSurveysHandled is not passed on.
            if (fragment != null && fragment is SubmitSurveyFragmentDialog) {
                fragment.onNewSurveysFetched(surveys)
            } else {
                SubmitSurveyFragmentDialog.newInstance(surveys, onSurveysHandled)
                    .show(activity.supportFragmentManager, "submit_survey")
            }
        }
    }
}
