package com.soldebex.domain.surveys.manager

import io.reactivex.disposables.Disposable

/**
 * Subscription side of the survey state: a survey details screen subscribes for its survey while it
 * is shown, which makes it "available" to the publisher.
 */
interface ISurveyManagerStateObserver {

    fun subscribeOnSurveyReplySubmitted(surveyId: String, onSubmitted: (state: Int, bundle: Any) -> Unit): Disposable
}
