/*
 * Declares the navigation actions that calendar screens can request: detail, create and edit
 * screens for events, activities and holidays, a leave-editing dialog, child attendance entry, a
 * meal detail view and opening a meeting link. Callers depend only on this contract, and
 * CalenderFlowController supplies the behaviour.
 */
package eu.soldebex.android.app.calendar.flow

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

import eu.soldebex.android.app.entities.EditLeaveModelView

interface CalenderFlow {
    fun openApetitoMealDetails(foodPlanID:String,date:String)
    fun showInstitutionCalendar()
    fun showCreateEvent()
    fun showCreateActivity()
    fun showCreateHoliday(institutionId: String, requestCode: Int)
    fun showEditHoliday(holidayID: String)
    fun showEditActivity(activityID: String)
    /**
     * The title defaults to an empty string, so callers may pass only the id.
     */
    fun showHolidayDetails(id: String,title: String ="")
    fun showEditLeaveDialog(editLeaveModelView: EditLeaveModelView)
    fun showEditEvent(eventID: String,isZoomMeeting:Boolean)
    fun showEventDetails(id: String)
    fun showActivityDetails(id: String)
    fun showELActivityDetails(id: String)
    fun openAddChildAttendance(weekDays: List<OpeningHourDayModel>, childrenList:List<ChildModel>, limitedWeeksNumber:Int)
    fun joinZoomMeeting(meetingUrl: String, title:String)
    fun showContactHolidayDetailsReply(id: String, childId:String?,isViewMode: Boolean, isContact : Boolean)
}
