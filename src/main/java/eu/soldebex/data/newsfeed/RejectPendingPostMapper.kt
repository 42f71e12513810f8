/*
 * Turns a reject-pending-post response into a BaseResult carrying just the server message, empty
 * when the message is null.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.BaseResult
import eu.soldebex.data.entities.BaseResponse
import io.reactivex.Single

internal object RejectPendingPostMapper :
    (BaseResponse<Any>) -> Single<BaseResult> by { response ->
        Single.just(BaseResult.Builder()
            .message(response.message ?: "")
            .build()
        )
    }
