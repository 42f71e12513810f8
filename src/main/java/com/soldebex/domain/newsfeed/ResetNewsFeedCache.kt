/*
 * Clears the cached newsfeeds for the logged-in user and the current institute, either when the
 * params ask for it or when the stored app version name differs from the running one. The user is
 * resolved before the institute, and the result is always true once both resolve.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.version.VersionNameProvider

import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Single

class ResetNewsFeedCache(threadExecutor: ThreadExecutor,
															postThreadExecutor: PostThreadExecutor,
															private val sessionManager: ISessionManager,
															internal val prefs: Prefs,
															internal val appVersionNameProvider: VersionNameProvider) :
		BaseSingleUseCase<Boolean, ResetNewsFeedCacheParams>(threadExecutor, postThreadExecutor) {

	override fun buildUseCaseSingle(params: ResetNewsFeedCacheParams?): Single<Boolean> {
		return sessionManager.loggedInUser.flatMap { user ->
			sessionManager.currentInstitute.flatMap { institute ->
				if (params?.clearSessionData == true) {
					// This path skips the version check and leaves the stored version name
					// unchanged.
					clearNewsFeed(institute.id, user.id)
				} else {
					val currentVersion = prefs.appVersionName
					val newVersion = appVersionNameProvider.versionName
					// An absent or empty stored version counts as a first run and clears the
					// cache. For example, a stored "1.2" against a running "1.3" clears it, while
					// equal names keep it.
					if (currentVersion.isNotNull() && currentVersion!!.length > 0) {
						if (!currentVersion.equals(newVersion)) {
							clearNewsFeed(institute.id, user.id)
						}
					} else {
						clearNewsFeed(institute.id, user.id)
					}
					// This is written even when nothing was cleared, so only a later version
					// change clears the cache again.
					prefs.setAppVersionName(newVersion)
				}
				Single.just(true)
			}
		}
	}

	internal fun clearNewsFeed(instituteID: String, userID: String) {
		// feed type 0 is shared by the institution, types 1 and 2 are kept per user
		prefs.clearNewsFeed(0, instituteID, null)
		prefs.clearNewsFeed(1, instituteID, userID)
		prefs.clearNewsFeed(2, instituteID, userID)
	}
}
