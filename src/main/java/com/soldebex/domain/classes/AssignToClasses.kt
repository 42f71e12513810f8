package com.soldebex.domain.classes

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.SwitchClassesRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Moves children and staff into a class ("class_id"), as listed in the "switch_classes_request";
 * answers the server's message.
 */
class AssignToClasses(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> =
        classesDataSource.assignToClasses(params.getWith("class_id"), params.getWith<SwitchClassesRequest>("switch_classes_request"))
}
