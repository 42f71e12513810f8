/*
 * Builds the list of settings tab indices shown to the logged-in user, leaving out tab 0 for staff
 * users.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CallGetSettingsTabs(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<Int>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<Int>> {
        return sessionManager.loggedInUser.flatMap { user ->
            val tabs = mutableListOf<Int>()
            // Example: a staff user gets [1, 2, 3, 4] and anyone else gets [0, 1, 2, 3, 4], in
            // insertion order.
            if (!user.isStaff) {
                tabs.add(0)
            }
            tabs.add(1)
            tabs.add(2)
            tabs.add(3)
            tabs.add(4)
            // The list is wrapped in Single.just because flatMap must return a Single.
            Single.just(tabs)
        }
    }
}
