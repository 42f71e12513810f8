/*
 * The sending side of the survey filter events: the filter model, the chosen recipients and
 * whether the filter indicator shows.
 */
package eu.soldebex.android.app.surveys.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel

interface ISurveyFilterPublisher {

    fun notifyOnFilterChanged(filterModel: SurveyFilterModel)

    fun notifyOnRecipientsChanged(recipients: List<SelectedRecipientModel>)

    fun notifyOnShowFilterIndicator(show: Boolean)
}
