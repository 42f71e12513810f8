package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads the children and staff of a class who are in one status; reads "class_id" and "status_type".
 */
class LoadClassStatusDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<ClassDetails>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ClassDetails> =
        classesDataSource.loadClassStatusDetails(params.getWith<String>("class_id"), params.getWith<String>("status_type"))
}
