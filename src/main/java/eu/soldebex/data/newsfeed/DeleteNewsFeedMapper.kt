/*
 * Reduces a post-deletion response to a BaseResult holding only its message, with null replaced by
 * an empty string.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.BaseResult
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single

internal object DeleteNewsFeedMapper :
    (BaseResponse<Any>) -> Single<BaseResult> by { response ->
        Single.just(BaseResult.Builder()
            .message(response.message ?: "")
            .build()
        )
    }
