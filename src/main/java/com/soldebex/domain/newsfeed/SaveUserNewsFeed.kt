/*
 * Saves the first page of a newsfeed response as a per-user feed, keyed by the current institute,
 * the logged-in user and a feed type chosen from the params.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.SaveNewsFeedParams

import io.reactivex.Completable

class SaveUserNewsFeed(threadExecutor: ThreadExecutor,
											 postThreadExecutor: PostThreadExecutor,
											 internal val newsFeedDataSource: NewsFeedDataSource,
											 private val sessionManager: ISessionManager)
	: BaseCompletableUseCase<SaveNewsFeedParams>(threadExecutor, postThreadExecutor) {

	override fun buildUseCaseCompletable(params: SaveNewsFeedParams?): Completable {
		// The institute is resolved before the user, and a null params or list still writes an
		// empty string.
		return sessionManager.currentInstitute.flatMapCompletable { institution ->
			sessionManager.loggedInUser.flatMapCompletable { user ->
				// activity feed is stored as type 2, the other user feed as type 1
				val type = if (params?.isActivity ?: false) {
					2
				} else {
					1
				}
				newsFeedDataSource.saveUserNewsFeed(
						params?.newsFeedList?.firstPageResponse ?: "",
						institution.id,
						user.id,
						type)
			}
		}

	}
}
