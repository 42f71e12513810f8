/*
 * Emits the post's totalLikes from a like response as an Int, or 0 when data or total is null.
 */
package eu.soldebex.data.newsfeed

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.LikeResponse
import io.reactivex.Single

internal object LikeNewsFeedPostMapper :
    (BaseResponse<LikeResponse>) -> Single<Int> by { response ->
        Single.just(response.data?.totalLikes?.toInt() ?: 0)
    }
