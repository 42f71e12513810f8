/*
 * Emits the comment's like total from a like response, converted to Int, and 0 when data or total
 * is null.
 */
package eu.soldebex.data.newsfeed

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.LikeResponse
import io.reactivex.Single

internal object LikeNewsFeedCommentMapper :
    (BaseResponse<LikeResponse>) -> Single<Int> by { response ->
        Single.just(response.data?.totalLikes?.toInt() ?: 0)
    }
