/*
 * Maps a new-data check response to a Single of its hasNewData flag, emitting false when data or
 * flag is null.
 */
package eu.soldebex.data.newsfeed

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedNewDataRemoteModel
import io.reactivex.Single

internal object CheckForNewInstitutionNewsFeedMapper :
    (BaseResponse<NewsFeedNewDataRemoteModel>) -> Single<Boolean> by { response ->
        Single.just(response.data?.hasNewData ?: false)
    }
