/*
 * Loads the classes of the institute held by the current session, filtered by an optional keyword.
 * The session's institute lookup runs first, and its id plus the keyword feed the remote data
 * source's query.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstitutionClass(threadExecutor: ThreadExecutor,
                           postThreadExecutor: PostThreadExecutor,
                           private val remoteClassesDataSource: ClassesDataSource,
                           private val sessionManager: ISessionManager) : BaseSingleUseCase<List<ClassModel>, LoadInstitutionClassesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadInstitutionClassesParams?): Single<List<ClassModel>> {
        // flatMap starts the class query only after the institute resolves; if the lookup fails,
        // the error passes through and no query is made.
        return sessionManager.getCurrentInstitute().flatMap {
            // A null params object and the default keyword both send an empty string.
            institutionId -> remoteClassesDataSource.loadInstitutionClasses(institutionId.id,params?.keyword ?: "")
        }
    }
}
