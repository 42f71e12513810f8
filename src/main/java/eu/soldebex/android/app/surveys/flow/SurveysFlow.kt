/*
 * Lists the navigation steps the survey screens ask for and keeps them apart from how each screen
 * or dialog is shown. Callers pass only the data the target needs. Results come back through a
 * callback or listener that the caller hands in, as with the date range and the actions menu.
 */
package eu.soldebex.android.app.surveys.flow

import androidx.fragment.app.Fragment
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.entities.SurveyResponseModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.actionsMenu.SelectionListener
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel

interface SurveysFlow {

    fun navigateBack(fragment: Fragment)

    fun openSurveyFilter(filterModel: SurveyFilterModel?)

    /**
     * Both dates are nullable, so the callback can receive either end unset.
     */
    fun openRangeDatePicker(dateCallback: (startDate: Long?, endDate: Long?) -> Unit)

    fun openFilterRecipientsList(selectedItems: List<SelectedRecipientModel>)

    fun openRecipientsList(recipients: List<RecipientView>)

    fun openSurveyActionsMenu(listener: SelectionListener)

    fun openSurveyHistory(surveyId: String)

    fun openSurveyDetails(survey: SurveyDetailsItem)

    fun openSurveyResponse(surveyId: String, surveyInstanceId: String, recipientId: String, instances: List<SurveyInstanceMetaInfoModel>)

    fun openSubmitSurveyFragment(surveyResponseModel: SurveyResponseModel)
}
