/*
 * Updates an existing two-year assessment through ProgramsDataSource and emits the data source's
 * String. On success it sends only the observation data-update notice, with that String, and only
 * when Params hold an observation status. Unlike UpdateAssessment, it sends no created notice.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class UpdateTwoYearAssessment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val programsDataSource: ProgramsDataSource,
    private val assessmentStatusPublisherObservations: IChildDevelopmentStatusPublisher
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * The first three keys are required with the types cast below, or building the Single throws;
     * OBSERVATION_STATUS is optional and only gates the notice.
     */
    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_ASSESSMENT_ID = "assessment_id"
        const val PARAM_REQUEST = "request"
        const val OBSERVATION_STATUS = "observation_status"
    }

    override fun buildUseCaseSingle(params: Params): Single<String> {
        return programsDataSource.updateTwoYearAssessment(
            (params.map[PARAM_INSTITUTE_ID] as? String) as String,
            (params.map[PARAM_ASSESSMENT_ID] as? String) as String,
            (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest) as AddChildAssessmentRequest
        ).doOnSuccess { result ->
            if (params.contains(OBSERVATION_STATUS)) {
                // Like the assessment update, the data-update notice goes out only when the status
                // is a String.
                if ((params.map[OBSERVATION_STATUS] as? String) != null) {
                    // The emitted String itself is the notice payload, since this update has no
                    // AddPostResult to take a message from.
                    assessmentStatusPublisherObservations.notifyObservationDataUpdate(result)
                }
            }

        }
    }


}
