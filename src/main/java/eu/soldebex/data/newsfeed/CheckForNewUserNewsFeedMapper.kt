/*
 * Emits the response's hasNewData flag for the user feed, falling back to false when data or flag
 * is missing.
 */
package eu.soldebex.data.newsfeed

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedNewDataRemoteModel
import io.reactivex.Single

internal object CheckForNewUserNewsFeedMapper :
    (BaseResponse<NewsFeedNewDataRemoteModel>) -> Single<Boolean> by { response ->
        Single.just(response.data?.hasNewData ?: false)
    }
