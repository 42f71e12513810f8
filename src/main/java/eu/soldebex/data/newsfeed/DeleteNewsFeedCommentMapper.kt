/*
 * Builds a comment-actions model from a delete-comment response, carrying the server message and
 * the reported comment total.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedCommentActionsResponse
import io.reactivex.Single

internal object DeleteNewsFeedCommentMapper :
    (BaseResponse<NewsFeedCommentActionsResponse>) -> Single<NewsFeedCommentActionsModel> by { response ->

        Single.just(NewsFeedCommentActionsModel
            .Builder()
            .totalNoOfComments(response.data?.totalComments?.toInt() ?: 0)
            .message(response.message ?: "")
            .build()
        )
    }
