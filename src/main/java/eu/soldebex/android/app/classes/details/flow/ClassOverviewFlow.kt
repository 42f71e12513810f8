/*
 * Declares the navigation actions that the class overview screen hands off to an implementation.
 * Each method asks for a screen, sheet or dialog to open, and passes the children, staff, ids or
 * recipients that screen needs. Some actions return their outcome through callbacks instead of
 * return values. Which people are passed varies by action, so callers must supply the lists that
 * each signature asks for.
 */
package eu.soldebex.android.app.classes.details.flow

import androidx.fragment.app.FragmentManager
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.entities.SurveyDetailsModel
import eu.soldebex.android.app.classes.details.selection.SelectionModel
import eu.soldebex.android.app.entities.RecipientView

interface ClassOverviewFlow {
    /**
     * Receives the caller's child fragment manager together with the chosen recipients.
     */
    fun showSendMessage(childFragmentManager: FragmentManager, recipients: List<RecipientView>)
    fun showMessageConversation(recipientsList: List<RecipientView>)

    fun showStatusSheet(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        statusOptions: List<StatusReport>
    )

    fun openChildProfile(id: String)
    fun openStaffProfile(id: String)

    fun showSwitchDialog(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        classId: String,
    )

    fun showReportSick(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    fun showReportCheckIn(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    fun showReportCheckOut(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    fun showReportBus(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    /**
     * Meal, sleep, toilet, ouch and mood reports take only children, while meeting and
     * has-child-sick reports take only staff.
     */
    fun showReportMeal(
        children: List<ClassChild>
    )

    fun showReportSleep(
        children: List<ClassChild>
    )

    fun showReportTrip(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    fun showReportVacation(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    )

    fun showReportMeeting(
        staff: List<ClassStaff>,
    )

    fun showReportHasChildSick(
        staff: List<ClassStaff>,
    )

    fun showReportToilet(
        children: List<ClassChild>,
    )

    fun showReportOuch(
        children: List<ClassChild>
    )

    fun showReportMood(
        children: List<ClassChild>
    )

    fun showAddNewsFeedPostDialog(
        childFragmentManager: FragmentManager,
        recipients: List<RecipientView>,
        canAddObservation: Boolean
    )

    /**
     * Unlike the other sheets, comments take only id strings instead of child and staff entities.
     */
    fun showCommentsSheet(
        children: List<String>,
        staff: List<String>
    )

    fun openGroupSettings(
        id: String
    )

    fun openClassSettings(
        id: String
    )

    /**
     * isGroup defaults to false, so callers that pass a class can leave it out.
     */
    fun showAllCollaborators(
        classID: String,
        className: String,
        isGroup: Boolean = false
    )

    fun openAddChildView(classId: String)

    /**
     * onSurveysHandled is the only signal the caller gets once the survey dialog is done.
     */
    fun openSubmitSurveyDialog(
        surveys: List<SurveyDetailsModel>,
        onSurveysHandled: ()->Unit
    )

    /**
     * onResult receives the single SelectionModel that was chosen from items.
     */
    fun openSelectionSheet(
        selectionTitle: String,
        items: List<SelectionModel>,
        onResult: (SelectionModel) -> Unit
    )

    fun openExport(
        roomId: String
    )

    fun openAddStaffView(
        roomId: String
    )

    fun showManageGroupMembers(
        groupId: String
    )
}
