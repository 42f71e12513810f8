/*
 * Saves a news-feed post, choosing between add and edit by the request's isNewPost flag. When the
 * flag is true, the request goes to addPost. In every other case, including a null params or null
 * request, editPost is called. It receives a default AddPostRequest when none was supplied.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.AddEditNewsFeedPostParams

import io.reactivex.Single

class AddEditNewsFeedPost(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val newPostPublisher: INewsFeedPublisher
) : BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AddEditNewsFeedPostParams?): Single<AddPostResult> =
        (
                if (params?.postRequest?.isNewPost == true)
                    newsFeedDataSource.addPost(params.postRequest!!)
                else
                    newsFeedDataSource.editPost(params?.postRequest ?: AddPostRequest())
        ).doOnSuccess {
        }
}
