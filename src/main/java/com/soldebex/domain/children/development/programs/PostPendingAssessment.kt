/*
 * Sends a pending child assessment request to the programs data source for a given institute and
 * returns the post result. Both inputs come from the params under the two companion keys.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class PostPendingAssessment(threadExecutor: ThreadExecutor,
                            postThreadExecutor: PostThreadExecutor,
                            private val programsDataSource : ProgramsDataSource) :
        BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {
    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_REQUEST = "request"
    }

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        // These reads run while the Single is being built. A missing or mistyped entry throws
        // NullPointerException right here, not as an error of the returned Single.
        val instituteId = (params.map[PARAM_INSTITUTE_ID] as? String)!!
        val postLike = (params.map[PARAM_REQUEST] as? AddChildAssessmentRequest)!!
        return programsDataSource.postPendingAssessment(instituteId, postLike)
    }

}
