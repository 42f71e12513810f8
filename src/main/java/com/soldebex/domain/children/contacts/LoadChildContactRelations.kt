/*
 * Fetches the list of relation types for child contacts straight from the data source, run on the
 * executors handed to the base use case.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildContactRelations(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource
) : BaseSingleUseCase<List<Relation>, Params>(threadExecutor, postThreadExecutor) {

    /**
     * The params are never read, so callers may pass null, and the data source's list or error is
     * returned unchanged.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<Relation>> {
        return childContactsDataSource.loadChildContactsRelations()
    }
}
