/*
 * Updates an existing assessment through ProgramsDataSource and, on success, sends the status
 * publisher an assessment-created notice carrying the result's message, plus an observation
 * data-update notice when the caller supplied an observation status.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class UpdateAssessment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val programsDataSource: ProgramsDataSource,
    private val assessmentStatusPublisherObservations: IChildDevelopmentStatusPublisher
) : BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {

    /**
     * Institute id, assessment id and request are required with the types cast below, or building
     * the Single throws; OBSERVATION_STATUS is optional.
     */
    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_ASSESSMENT_ID = "assessment_id"
        const val PARAM_REQUEST = "request"
        const val OBSERVATION_STATUS = "observation_status"
    }

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        return programsDataSource.updateAssessment(
            (params.map[PARAM_INSTITUTE_ID] as? String) as String,
            (params.map[PARAM_ASSESSMENT_ID] as? String) as String,
            (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest) as AddChildAssessmentRequest
        ).doOnSuccess { result ->
            assessmentStatusPublisherObservations.notifyAssessmentCreated(result.message)
            // Example: a String status such as "draft" yields both notices with result.message,
            // while a status stored as another type, or no status key at all, yields only the
            // created notice.
            if (params.contains(OBSERVATION_STATUS)) {
                if ((params.map[OBSERVATION_STATUS] as? String) != null) {
                    assessmentStatusPublisherObservations.notifyObservationDataUpdate(result.message)
                }
            }
        }
    }


}
