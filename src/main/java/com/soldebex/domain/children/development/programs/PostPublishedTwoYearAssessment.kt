/*
 * Posts a published two-year assessment built from Params and, on success, tells the status
 * publisher about it.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Posts a published two-year assessment and emits the data source's String result; on success the
 * status publisher tells of the new two-year assessment.
 */
class PostPublishedTwoYearAssessment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val programsDataSource: ProgramsDataSource,
    private val assessmentStatusPublisherObservations: IChildDevelopmentStatusPublisher
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * PARAM_INSTITUTE_ID must map to a String and PARAM_REQUEST to an AddChildAssessmentRequest;
     * otherwise the safe cast yields null and the hard cast throws while the Single is being
     * built.
     */
    companion object {
       const val PARAM_INSTITUTE_ID = "institute_id"
       const val PARAM_REQUEST = "request"
    }

    override fun buildUseCaseSingle(params: Params): Single<String> {
        // doOnSuccess runs before the subscriber receives the same String, and an error skips the
        // notice.
        return programsDataSource.postPublishedTwoYearAssessment(
            (params.map[PARAM_INSTITUTE_ID] as? String) as String,
            (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest) as AddChildAssessmentRequest
        ).doOnSuccess { assessmentStatusPublisherObservations.notifyTwoYearAssessmentCreated(it) }

    }


}
