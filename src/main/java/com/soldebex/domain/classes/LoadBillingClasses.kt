/*
 * Loads the billing classes of the institute in the current session by resolving that institute
 * and passing its id to the classes data source.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadBillingClasses(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ClassModel>, Params>(
        threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: Params?): Single<List<ClassModel>> {
        // params is never read, so callers may pass null; the list depends only on the institute
        // id.
        return sessionManager.getCurrentInstitute().flatMap {
            classesDataSource.loadBillingClasses(instituteId = it.id)
        }
    }
}
