/*
 * Declares the navigation actions a child profile screen can ask for: profile sections, holiday
 * replies, filters, messaging, events, surveys, export and pickup or absence dialogs. In
 * ChildrenFlowController, the overloads that take a FragmentManager and container id swap the
 * fragment inside that container. The overloads without them open the screen through the
 * activity's navigation manager instead.
 */
package eu.soldebex.android.app.children.basic.profile.flow

import androidx.fragment.app.FragmentManager

import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.RecipientView

interface ChildrenFlow {
    fun showPersonalInfo(childId: String, childSensitiveData: ChildrenSensitiveData)
    fun showPersonalInfo(childId: String, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData)
    fun openChildRegistrationInfo(child: ChildModelView, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData)
    fun openChildRegistrationInfo(child: ChildModelView, childSensitiveData: ChildrenSensitiveData)
    fun showHealthInfo(childId: String, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData)
    fun showHealthInfo(childId: String, childSensitiveData: ChildrenSensitiveData)
    fun showChildPermissions(child: ChildModelView, fragmentManager: FragmentManager, container: Int, childSensitiveData: ChildrenSensitiveData)
    fun showChildPermissions(child: ChildModelView, childSensitiveData: ChildrenSensitiveData)
    /**
     * In ChildrenFlowController, isViewMode and isContact together decide whether a separate reply
     * activity starts or a reply fragment opens.
     */
    fun showContactHolidayDetailsReply(id: String, childId: String?, isViewMode: Boolean, isContact: Boolean)
    fun openFilters(filtersList: ArrayList<String>)
    fun showSendMessage(recipientView: RecipientView)
    fun openEvent(eventID: String)
    fun openHoliday(holidayID: String)
    fun openPermission(permissionID: String)
    /**
     * onSurveysHandled is handed to a newly created survey dialog only; an already open one keeps
     * its own.
     */
    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit)
    fun openExport(roomId: String, childId: String)
    /**
     * editPickup and isCheckedIn are folded into one numeric action type before the pickup dialog
     * is built.
     */
    fun showChildPickUpDialog(childModelView: ChildModelView, childPickupModelView: ChildPickupModelView, editPickup: Boolean, isCheckedIn: Boolean)
    fun showReportChildVacationDialog(childModelView: ChildModelView)
    fun showReportChildSickDialog(childModelView: ChildModelView)
}
