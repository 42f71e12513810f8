/*
 * Sends an AddChildRequest to the children data source and, once that Single succeeds, tells the
 * edit-child publisher about the returned child.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IEditChildViewPublisher
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CreateChildUseCase(
        threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
        private val childrenDataSource: ChildrenDataSource,
        private val addChildPublisher: IEditChildViewPublisher
): BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CreateChildParams?): Single<Pair<String, ClassChild>> {
        // Params must not be null: a null value throws NullPointerException here while the Single
        // is being built, before any request is sent.
        return childrenDataSource.createChild(params!!.addChildRequest)
                .doOnSuccess {
                    // Only the ClassChild half of the pair is published; subscribers still receive
                    // the whole pair.
                    addChildPublisher.notifyAddChildSuccess(it.second)
                }
    }
}
