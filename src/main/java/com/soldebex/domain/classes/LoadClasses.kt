/*
 * Loads the classes of the institute the session manager reports as current. The institute Single
 * is resolved first and then flatMapped into the data source query keyed by its id, so an error
 * from either source ends the result.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadClasses(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ClassModel>, Params>(threadExecutor, postThreadExecutor) {
    /**
     * params is never read; only the current institute decides which classes load, so callers may
     * pass null.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<ClassModel>> =
            sessionManager.getCurrentInstitute().flatMap {
                classesDataSource.loadClasses(it.id)
            }
}
