/*
 * Loads the class list for whichever institute the session reports as current. It is a
 * single-result use case built on BaseSingleUseCase, which receives both executors.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadGroups(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val groupsDataSource: GroupsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ClassModel>, LoadGroupsParams>(threadExecutor, postThreadExecutor) {

    /**
     * The params argument is never read, so the institution ID always comes from the session.
     */
    override fun buildUseCaseSingle(params: LoadGroupsParams?): Single<List<ClassModel>> =
        sessionManager.getCurrentInstitute()
            .flatMap { groupsDataSource.loadGroups(it.id) }

}
