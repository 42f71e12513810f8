/*
 * Rejects a pending newsfeed post for the institute currently in the session, passing the post id
 * and a rejection comment to the data source and emitting its BaseResult.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class RejectPendingPost(threadExecutor: ThreadExecutor,
												postThreadExecutor: PostThreadExecutor,
												private val newsFeedDataSource: NewsFeedDataSource,
												private val sessionManager: ISessionManager)
	: BaseSingleUseCase<BaseResult, PendingPostInfoParam>(threadExecutor, postThreadExecutor) {

	override fun buildUseCaseSingle(params: PendingPostInfoParam?): Single<BaseResult> {
		// Null params or missing fields become empty strings, so the data source is still called
		// with the institute id rather than the call failing here.
		return sessionManager.currentInstitute.flatMap { institution ->
			newsFeedDataSource.rejectPendingPost(institution.id,
					params?.newsfeedId ?: "",
					params?.comment ?: "")
		}
	}

}
