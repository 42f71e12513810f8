/*
 * Implements the calendar navigation contract by turning each request into a screen change. Most
 * methods build a fragment through its newInstance factory and hand it to the activity's
 * navigation manager with the ADD open method, some also with a fixed tag. The institution
 * calendar goes through openAsRoot instead. Leave editing shows a dialog on the activity's support
 * fragment manager, while meeting links and editable contact holiday replies start an activity.
 * Each navigation-manager call does nothing when the activity's navigationManager is null, because
 * of the safe call.
 */
package eu.soldebex.android.app.calendar.flow

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.activity.create.presentation.CreateActivityFragment
import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsFragment
import eu.soldebex.android.app.activity.edit.presentation.EditActivityFragment
import eu.soldebex.android.app.apetito.ApetitoMealDetailsFragment
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarFragment
import eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.AddChildAttendanceFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.events.create.edit.presentation.CreateEditEventFragment
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsReplyFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.holiday.save.presentation.CreateEditHolidayFragment
import eu.soldebex.android.app.status.leave.sick.EditLeaveDialogFragment
import eu.soldebex.android.app.status.leave.sick.EditStaffLeaveDialogFragment

/**
 * Keeps both the hosting fragment and the activity. Only joinZoomMeeting reaches the activity
 * through the fragment; every other method goes through baseActivity directly.
 */
class CalenderFlowController(
    private val fragment: BaseFragment,
    private val baseActivity: BaseActivity
):CalenderFlow {
    override fun joinZoomMeeting(meetingUrl: String, title: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(meetingUrl)
        // Wraps an ACTION_VIEW intent for the parsed URL in a chooser titled with the given title,
        // so the user picks which installed app opens the meeting.
        val chooser = Intent.createChooser(intent, title)
        (fragment.activity as BaseActivity).startActivity(chooser)
    }

    override fun showEditHoliday(holidayID: String) {
        // This local name shadows the fragment property, so the constructor's fragment is not
        // touched here.
        val fragment = CreateEditHolidayFragment.newInstance(holidayID)
        baseActivity.navigationManager?.open(fragment as Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showEditEvent(eventID: String,isZoomMeeting:Boolean) {
        // Uses the same CreateEditEvent tag as showCreateEvent, so the create and edit screens
        // share one tag. The edit variant also passes the event id and the Zoom flag.
        baseActivity.navigationManager?.open(
            CreateEditEventFragment.newInstance(eventID = eventID , isZoomMeeting = isZoomMeeting) as Fragment,
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "CreateEditEvent"
        )
    }
    override fun showEditActivity(activityID: String) {
        val fragment = EditActivityFragment.newInstance(activityID)
        baseActivity.navigationManager?.open(fragment as androidx.fragment.app.Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
    override fun showEditLeaveDialog(editLeaveModelView: EditLeaveModelView) {
        // Only a userType of exactly "person" selects the staff leave dialog. Any other value,
        // including another letter casing, falls back to the general leave dialog. Each dialog is
        // shown under its own fragment-manager tag.
        if (editLeaveModelView.userType == "person") {
            val fragment =  EditStaffLeaveDialogFragment.newInstance(editLeaveModelView)
            fragment.show(
                baseActivity.supportFragmentManager,
                "edit_staff_leave_fragment"
            )
        }
        else {
            val fragment = EditLeaveDialogFragment.newInstance(editLeaveModelView)
            fragment.show(baseActivity.supportFragmentManager, "edit_leave_fragment")
        }
    }
    override fun showEventDetails(id: String) {
        baseActivity.navigationManager?.open(EventDetailsFragment.newInstance(id) as Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
    override fun showActivityDetails(id: String) {
        val fragment = ActivityDetailsFragment.newInstance(id)
        baseActivity.navigationManager?.open(fragment as androidx.fragment.app.Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Opens ViewActivityDetailsFragment, whereas showActivityDetails opens ActivityDetailsFragment
     * for the same kind of id.
     */
    override fun showELActivityDetails(id: String) {
        val fragment = ViewActivityDetailsFragment.newInstance(id)
        baseActivity.navigationManager?.open(fragment as androidx.fragment.app.Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * When callers omit the title, the interface default supplies an empty string. The screen is
     * opened under the tag HolidayDetailsFragment.
     */
    override fun showHolidayDetails(id: String,holidayTitle:String) {
        val fragment =  HolidayAdminDetailsFragment.newInstance(id, holidayTitle = holidayTitle) as Fragment
        baseActivity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD, tag = "HolidayDetailsFragment")
    }

    /**
     * This is the only screen opened through openAsRoot rather than open with ADD.
     */
    override fun showInstitutionCalendar() {
        baseActivity.navigationManager?.openAsRoot(CalendarFragment.newInstance() as Fragment)
    }

    override fun showCreateEvent() {
        baseActivity.navigationManager?.open(
            CreateEditEventFragment.newInstance() as Fragment,
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "CreateEditEvent"
        )
    }
    override fun showCreateActivity() {
        baseActivity.navigationManager?.open(CreateActivityFragment.newInstance() as Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showCreateHoliday(
        institutionId: String, requestCode: Int
    ) {
        // Calls newInstance with no arguments, which is the create counterpart to
        // showEditHoliday's call that takes a holiday id.
        baseActivity.navigationManager?.open(
            CreateEditHolidayFragment.newInstance() as Fragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openAddChildAttendance(
        weekDays: List<OpeningHourDayModel>,
        childrenList: List<ChildModel>,
        limitedWeeksNumber: Int,
    ) {
        // The week days, children and week limit are passed straight through to the attendance
        // fragment's factory.
        val fragment =
            AddChildAttendanceFragment.newInstance(weekDays, childrenList, limitedWeeksNumber)
        baseActivity.navigationManager?.open(
            fragment as Fragment,
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "AddChildAttendanceFragment"
        )
    }

    override fun openApetitoMealDetails(foodPlanID: String, date: String) {
        val fragment = ApetitoMealDetailsFragment.newInstance(foodPlanID, date)
        baseActivity?.navigationManager?.open(fragment as Fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showContactHolidayDetailsReply(id: String,childId: String?, isViewMode: Boolean, isContact : Boolean) {
        // Only an editable request from a contact starts the separate reply activity, which gets
        // the holiday id and the optional child id. View mode, or any non-contact caller, gets the
        // reply fragment, which also receives isViewMode. For example, isViewMode=false with
        // isContact=true starts the activity, while isViewMode=true with isContact=true opens the
        // fragment.
        if(!isViewMode && isContact) {
            baseActivity.startActivity(HolidayFeedbackReplyActivity.intentForType(baseActivity as Context,id,childId))
        } else {
            val fragment = HolidayDetailsReplyFragment.newInstance(id,childId,isViewMode) as Fragment
            baseActivity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD, tag = "HolidayDetailsReplyFragment")
        }
    }
}
