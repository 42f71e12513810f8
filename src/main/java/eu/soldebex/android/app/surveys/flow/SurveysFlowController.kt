/*
 * Carries out each SurveysFlow request for one BaseActivity. Screen requests go through the
 * activity's navigation manager via open. navigateBack pops that manager's back stack. Every other
 * request builds a dialog fragment and shows it under a fixed tag. The controller keeps no state
 * between calls beyond the activity reference.
 */
package eu.soldebex.android.app.surveys.flow

import androidx.fragment.app.Fragment
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.entities.SurveyResponseModel
import eu.soldebex.android.app.billing.invoices.institution.presentation.RangeDatePickerDialog
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment
import eu.soldebex.android.app.surveys.actionsMenu.SelectionListener
import eu.soldebex.android.app.surveys.actionsMenu.SurveyActionsMenuFragment
import eu.soldebex.android.app.surveys.details.SurveyDetailsFragment
import eu.soldebex.android.app.surveys.filter.SurveyFilterFragment
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel
import eu.soldebex.android.app.surveys.history.SurveyHistoryFragment
import eu.soldebex.android.app.surveys.recipients.SurveyRecipientsFragment
import eu.soldebex.android.app.surveys.response.SurveyResponseFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

/**
 * Screens open on top of the current one in the activity's container; sheets and dialogs go to the
 * activity's fragment manager.
 */
class SurveysFlowController(private val activity: BaseActivity) : SurveysFlow {

    /**
     * A getter, so each call reads the activity's current fragment manager rather than one
     * captured when this controller was built.
     */
    private val fragmentManager get() = activity.supportFragmentManager

    override fun navigateBack(fragment: Fragment) {
        // Goes through the activity's navigation manager; when the activity has none, the call
        // does nothing.
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun openSurveyFilter(filterModel: SurveyFilterModel?) {
        // With no model given, the filter screen starts from one whose four fields are all null.
        open(SurveyFilterFragment.newInstance(filterModel ?: SurveyFilterModel(null, null, null, null)))
    }

    override fun openRangeDatePicker(dateCallback: (startDate: Long?, endDate: Long?) -> Unit) {
        // The picker is created with null for both of its arguments, and the caller's callback is
        // set before show so it is in place for the first selection.
        RangeDatePickerDialog.newInstance(null, null).apply { setOnDatesSelected(dateCallback) }
            .show(fragmentManager, "range_date_picker")
    }

    override fun openFilterRecipientsList(selectedItems: List<SelectedRecipientModel>) {
        open(SurveyRecipientsFragment.newInstance(selectedItems))
    }

    override fun openRecipientsList(recipients: List<RecipientView>) {
        RecipientsSheetDialogFragment.newInstance(recipients).show(fragmentManager, "recipients_sheet")
    }

    override fun openSurveyActionsMenu(listener: SelectionListener) {
        // The listener is bound before show, so it is in place when the menu appears.
        SurveyActionsMenuFragment.newInstance().apply { bindListener(listener) }
            .show(fragmentManager, "survey_actions_menu")
    }

    override fun openSurveyHistory(surveyId: String) {
        SurveyHistoryFragment.newInstance(surveyId).show(fragmentManager, "survey_history")
    }

    override fun openSurveyDetails(survey: SurveyDetailsItem) {
        open(SurveyDetailsFragment.getInstance(survey.id, survey.surveyInstanceId, "", false))
    }

    override fun openSurveyResponse(
        surveyId: String,
        surveyInstanceId: String,
        recipientId: String,
        instances: List<SurveyInstanceMetaInfoModel>
    ) {
        SurveyResponseFragment.newInstance(surveyId, surveyInstanceId, recipientId, instances)
            .show(fragmentManager, "survey_response")
    }

    override fun openSubmitSurveyFragment(surveyResponseModel: SurveyResponseModel) {
        SubmitSurveyFragmentDialog.newInstance(surveyResponseModel).show(fragmentManager, "submit_survey")
    }

    /**
     * Shared by the three screen requests (filter, filter recipients and survey details); a
     * missing navigation manager means nothing opens.
     */
    private fun open(fragment: Fragment) {
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
