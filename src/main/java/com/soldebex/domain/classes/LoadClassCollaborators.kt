/*
 * Loads the collaborators of a class within the institute that the session manager reports as
 * current. The institute Single resolves first and is flatMapped into the data source call keyed
 * by its id, so loading waits for it and an error from either step ends the result.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadClassCollaborators(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadClassCollaboratorsParams?): Single<List<UserModel>> =
            sessionManager.getCurrentInstitute().flatMap {
                // A null params object sends an empty string as the class id rather than failing
                // here.
                classesDataSource.loadClassCollaborators(it.id, params?.classID ?: "")
            }
}
