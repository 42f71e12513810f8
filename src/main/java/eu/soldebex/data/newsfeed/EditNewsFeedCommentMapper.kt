/*
 * Keeps only the message of an edit-comment response, wrapped in a BaseResult; any payload is
 * dropped and null becomes empty.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.BaseResult
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single

internal object EditNewsFeedCommentMapper :
    (BaseResponse<Any>) -> Single<BaseResult> by { response ->
        Single.just(BaseResult
            .Builder()
            .message(response.message ?: "")
            .build())
    }
