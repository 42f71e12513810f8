/*
 * Loads group collaborators for the current institute, following the same two-step flow as
 * LoadClassCollaborators but calling the group variant of the data source.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadGroupCollaborators(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>(threadExecutor, postThreadExecutor) {
    /**
     * Reuses LoadClassCollaboratorsParams, so its classID value is what gets sent to
     * loadGroupCollaborators as the second argument.
     */
    override fun buildUseCaseSingle(params: LoadClassCollaboratorsParams?): Single<List<UserModel>> =
            sessionManager.getCurrentInstitute().flatMap {
                // A null params object yields an empty string here, which is still passed on to
                // the data source.
                classesDataSource.loadGroupCollaborators(it.id, params?.classID ?: "")
            }
}
