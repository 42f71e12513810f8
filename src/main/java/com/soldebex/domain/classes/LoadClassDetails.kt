package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads a class with its children and staff; the class id is read from the "class_id" key.
 */
class LoadClassDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<ClassDetails>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ClassDetails> =
        classesDataSource.loadClass(params.getWith<String>("class_id"))
}
