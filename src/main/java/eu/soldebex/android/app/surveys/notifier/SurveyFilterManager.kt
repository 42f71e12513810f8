/*
 * Relays survey filter changes, recipient selection changes and the filter-indicator flag through
 * one process-wide object that acts as both publisher and observable. Each channel is its own
 * PublishSubject, so a subscriber only receives values sent after it subscribes, and a value sent
 * while nobody is subscribed is dropped.
 */
package eu.soldebex.android.app.surveys.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object SurveyFilterManager : ISurveyFilterPublisher, ISurveyFilterObservable {
    private val onFilterChangedObservable = PublishSubject.create<SurveyFilterModel>()

    override fun notifyOnFilterChanged(filterModel: SurveyFilterModel) {
        onFilterChangedObservable.onNext(filterModel)
    }

    /**
     * The caller must dispose the returned Disposable to stop delivery, because this object lives
     * for the whole process and keeps the callback reachable until then.
     */
    override fun subscribeOnFilterChanged(onFilterChanged: (filterModel: SurveyFilterModel) -> Unit): Disposable {
        return onFilterChangedObservable.subscribe { onFilterChanged(it) }
    }

    private val onRecipientsChangedObservable = PublishSubject.create<List<SelectedRecipientModel>>()

    override fun notifyOnRecipientsChanged(recipients: List<SelectedRecipientModel>) {
        onRecipientsChangedObservable.onNext(recipients)
    }

    override fun subscribeOnRecipientsChanged(onRecipientsChanged: (recipients: List<SelectedRecipientModel>) -> Unit): Disposable {
        return onRecipientsChangedObservable.subscribe { onRecipientsChanged(it) }
    }

    private val onShowFilterIndicatorObservable = PublishSubject.create<Boolean>()

    /**
     * onNext runs the subscribed callbacks synchronously on the calling thread, since no scheduler
     * is applied.
     */
    override fun notifyOnShowFilterIndicator(show: Boolean) {
        onShowFilterIndicatorObservable.onNext(show)
    }

    override fun subscribeOnShowFilterIndicator(onShow: (show: Boolean) -> Unit): Disposable {
        return onShowFilterIndicatorObservable.subscribe { onShow(it) }
    }
}
