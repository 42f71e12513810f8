/*
 * Use case built on com.soldebex.domain.base rather than base.v2. It therefore receives a keyed
 * Params bag instead of a typed params class, and its one type argument is the result type.
 */
package com.soldebex.domain.children.details

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads the children of one class, read from the "class_id" key of the Params bag.
 */
class LoadClassChildren(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<List<ClassChild>>(threadExecutor, postThreadExecutor) {

    /**
     * The list from loadClassChildren is returned as it is, without filtering or mapping.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<ClassChild>> =
        childrenDataSource.loadClassChildren(params.getWith<String>("class_id"))
}
