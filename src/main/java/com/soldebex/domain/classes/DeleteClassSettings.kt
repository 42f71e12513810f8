/*
 * Passes the class_id param straight to ClassesDataSource.deleteClassSettings and returns its
 * Single unchanged.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Deletes the class whose id is under "class_id".
 */
class DeleteClassSettings(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * Nothing is mapped or retried here; the Single succeeds or fails exactly as the data source's
     * does.
     */
    override fun buildUseCaseSingle(params: Params): Single<String> =
            classesDataSource.deleteClassSettings(params.getWith("class_id"))
}
