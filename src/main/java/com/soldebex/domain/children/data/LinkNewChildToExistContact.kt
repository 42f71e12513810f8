/*
 * Links a new child to an existing contact through the data source, then notifies the edit-child
 * publisher with the resulting child, as the create use case does after a create.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IEditChildViewPublisher
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LinkNewChildToExistContact(
        threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
        private val childrenDataSource: ChildrenDataSource,
        private val addChildPublisher: IEditChildViewPublisher
): BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CreateChildParams?): Single<Pair<String, ClassChild>> {
        // This reuses CreateChildParams, so one AddChildRequest shape serves both creating and
        // linking; null params throws before the data source is called.
        return childrenDataSource.linkNewChildToExistContact(params!!.addChildRequest)
                .doOnSuccess {
                    // This side effect runs before subscribers get the pair, and if the link call
                    // errors no notification is sent.
                    addChildPublisher.notifyAddChildSuccess(it.second)
                }
    }
}
