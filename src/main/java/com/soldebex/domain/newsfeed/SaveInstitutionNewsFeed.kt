/*
 * Saves the first page of a newsfeed response as the feed of the institute currently in the
 * session, and completes when the data source's write completes.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.SaveNewsFeedParams

import io.reactivex.Completable

class SaveInstitutionNewsFeed(threadExecutor: ThreadExecutor,
															postThreadExecutor: PostThreadExecutor,
															private val newsFeedDataSource: NewsFeedDataSource,
															private val sessionManager: ISessionManager)
	: BaseCompletableUseCase<SaveNewsFeedParams>(threadExecutor, postThreadExecutor) {

	override fun buildUseCaseCompletable(params: SaveNewsFeedParams?): Completable {
		// A null params or newsfeed list still writes an empty string under the institute id
		// instead of skipping the write.
		return sessionManager.currentInstitute.flatMapCompletable { institution ->
			newsFeedDataSource.saveInstitutionNewsFeed(
					params?.newsFeedList?.firstPageResponse ?: "",
					institution.id)
		}
	}
}
