/*
 * Posts a published child assessment for an institute and yields a string from the data source.
 * After a successful post, that string is passed to the status publisher's
 * notifyAssessmentCreated. If the post fails, that call is skipped.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class PostPublishedAssessment(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              private val programsDataSource : ProgramsDataSource,
                              private val assessmentStatusPublisherObservations: IChildDevelopmentStatusPublisher) :
        BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {
    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_REQUEST = "request"
    }

    override fun buildUseCaseSingle(params: Params) : Single<String> {
        // As in the other post use cases, an absent or mistyped entry throws NullPointerException
        // before any request is made.
        val instituteId = (params.map[PARAM_INSTITUTE_ID] as? String)!!
        val postLike = (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest)!!
        return programsDataSource.postPublishedAssessment(instituteId, postLike)
                .doOnSuccess {
                    // doOnSuccess runs before the value reaches the subscriber, so the publisher
                    // is told first. An exception thrown here turns the Single into an error.
                    assessmentStatusPublisherObservations.notifyAssessmentCreated(it)
                }

    }

}
