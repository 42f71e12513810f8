/*
 * Unlinks a contact from a child and wraps the data source's reply in a BaseResult.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class RemoveContactFromChild(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource
) : BaseSingleUseCase<BaseResult, RemoveContactFromChildParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: RemoveContactFromChildParams?): Single<BaseResult> {
        // orEmpty turns null params or null ids into empty strings, so the remove call is still
        // made without ids.
        return childContactsDataSource.removeContactFromChild(params?.chilId.orEmpty(), params?.contactId.orEmpty())
                .flatMap {
                    // Only a success value reaches this wrap; an error from the data source skips
                    // the flatMap and goes to the subscriber unchanged.
                    Single.just(BaseResult(it))
                }
    }
}
