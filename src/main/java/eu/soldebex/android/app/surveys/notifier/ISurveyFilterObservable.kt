/*
 * Lets screens follow survey filter changes, chosen recipients and whether the filter indicator
 * should show. Each subscription returns a Disposable that the caller disposes to stop receiving.
 */
package eu.soldebex.android.app.surveys.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel
import io.reactivex.disposables.Disposable

interface ISurveyFilterObservable {

    fun subscribeOnFilterChanged(onFilterChanged: (filterModel: SurveyFilterModel) -> Unit): Disposable

    fun subscribeOnRecipientsChanged(onRecipientsChanged: (recipients: List<SelectedRecipientModel>) -> Unit): Disposable

    fun subscribeOnShowFilterIndicator(onShow: (show: Boolean) -> Unit): Disposable
}
