/*
 * Wraps a delete-drafts response's message in a BaseResult; the body is ignored and a null message
 * becomes empty.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.BaseResult
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single

internal object DeleteDraftPostsMapper :
    (BaseResponse<Any>) -> Single<BaseResult> by { response ->
        Single.just(BaseResult.Builder()
            .message(response.message ?: "")
            .build()
        )
    }
