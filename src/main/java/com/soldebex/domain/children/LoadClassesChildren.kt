/*
 * Loads class children for the current institute: the session manager's institute is flat-mapped
 * into a data source query by its id, with classrooms, keyword, page and filter from the params.
 */
package com.soldebex.domain.children

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadClassesChildren(threadExecutor: ThreadExecutor,
                          postThreadExecutor: PostThreadExecutor,
                          private val childrenDataSource: ChildrenDataSource,
                          private val sessionManager: ISessionManager)
    : BaseSingleUseCase<List<ClassChild>, LoadClassesChildrenParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadClassesChildrenParams?): Single<List<ClassChild>> =
            sessionManager.currentInstitute.flatMap {
                // Null params or fields default to an empty keyword and page 1, while classrooms
                // and filter pass through as null.
                childrenDataSource.loadClassesChildren(it.id, params?.classrooms, params?.keyword
                        ?: "", params?.page
                        ?: 1, params?.filter)
            }


}
