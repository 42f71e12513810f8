/*
 * Creates a class in the session's current institute: once the institute is resolved, its id, the
 * class name and the avatar go to the classes data source, whose result is returned.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateClass(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<BaseResult, CreateClassParams>(
        threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: CreateClassParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // Without params, or with null fields, an empty name and avatar are sent; no
                    // check happens here.
                    classesDataSource.createClass(
                            instituteId = it.id,
                            className = params?.className ?: "",
                            classAvatar = params?.avatar ?: ""
                    )
                }
    }

}
