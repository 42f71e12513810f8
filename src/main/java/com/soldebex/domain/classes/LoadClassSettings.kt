/*
 * Loads one class's settings from the data source, reading the class id from a generic key-value
 * params object instead of a typed params class.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadClassSettings(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<ClassModel>(threadExecutor, postThreadExecutor) {
    /**
     * getWith reads the "class_id" entry typed as String; the trailing map { it } passes each
     * value through unchanged as ClassModel.
     */
    override fun buildUseCaseSingle(params: Params): Single<ClassModel> = classesDataSource.loadClassSettings(params.getWith<String>("class_id")).map { it }
}
