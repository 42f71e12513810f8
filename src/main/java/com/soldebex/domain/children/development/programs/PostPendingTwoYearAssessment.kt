/*
 * Posts a pending two-year assessment for an institute and returns the data source's post result.
 * The institute id and the AddChildAssessmentRequest are taken from the params under the companion
 * keys, which have the same values as in the other post use cases.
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

class PostPendingTwoYearAssessment(threadExecutor: ThreadExecutor,
                                   postThreadExecutor: PostThreadExecutor,
                                   private val programsDataSource : ProgramsDataSource,
                                   private val assessmentStatusPublisherObservations: IChildDevelopmentStatusPublisher
) :
        BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {
    /**
     * The key strings match those of PostPendingAssessment, so a caller can build one params map
     * that works for either use case.
     */
    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_REQUEST = "request"
    }

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        // These are forced casts: an absent or wrongly typed entry throws NullPointerException
        // while the Single is being built, before any request is sent.
        val instituteId = (params.map[PARAM_INSTITUTE_ID] as? String)!!
        val postLike = (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest)!!
        return programsDataSource.postPendingTwoYearAssessment(instituteId, postLike)
                .doOnSuccess {
                }
    }

}
