/*
 * Counts, per survey id, the live subscriptions to submitted replies, and passes each submitted
 * SurveyReplyBundle only to the subscribers of its survey. The count map is read and changed under
 * the object's lock.
 */
package eu.soldebex.android.app.surveys.manager

import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher
import eu.soldebex.android.app.surveys.submit.presentation.SurveyReplyBundle
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Links the submit dialog with the survey details screens: a survey counts as shown while at least
 * one subscription for it is alive.
 */
object SurveyStateManager : ISurveyManagerStatePublisher, ISurveyManagerStateObserver {

    /**
     * Keeps no past events, so a reply submitted while nobody is subscribed is not delivered
     * later.
     */
    private val submittedSubject = PublishSubject.create<Pair<Int, SurveyReplyBundle>>()
    private val shownSurveys = mutableMapOf<String, Int>()

    @Synchronized
    override fun isSurveyDetailsScreenAvailable(surveyId: String): Boolean = (shownSurveys[surveyId] ?: 0) > 0

    /**
     * A bundle of any other type is dropped.
     */
    override fun onSurveyReplySubmitted(state: Int, bundle: Any) {
        (bundle as? SurveyReplyBundle)?.let { submittedSubject.onNext(state to it) }
    }

    @Synchronized
    override fun subscribeOnSurveyReplySubmitted(surveyId: String, onSubmitted: (state: Int, bundle: Any) -> Unit): Disposable {
        shownSurveys[surveyId] = (shownSurveys[surveyId] ?: 0) + 1
        return submittedSubject
            .filter { it.second.surveyID == surveyId }
            .doOnDispose { release(surveyId) }
            .subscribe { onSubmitted(it.first, it.second) }
    }

    @Synchronized
    private fun release(surveyId: String) {
        // Example: two subscriptions give 2, disposing one leaves 1, and disposing the other
        // removes the entry.
        val count = (shownSurveys[surveyId] ?: 1) - 1
        if (count > 0) shownSurveys[surveyId] = count else shownSurveys.remove(surveyId)
    }
}
