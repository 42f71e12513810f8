/*
 * Reads the class id and the edited ClassModel from the params and forwards both to
 * ClassesDataSource.editClassSettings, returning its String Single as it is.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Sends the edited class under "class" for the class id under "class_id".
 */
class EditClassSettings(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * class_id takes its type from editClassSettings's String parameter, and class is read as a
     * ClassModel through the explicit type argument.
     */
    override fun buildUseCaseSingle(params: Params): Single<String> =
            classesDataSource.editClassSettings(params.getWith("class_id"), params.getWith<ClassModel>("class"))
}
