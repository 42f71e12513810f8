/*
 * Declares a completable use case that passes its thread and post-thread executors to
 * BaseCompletableUseCase and builds its Completable from the Params it receives.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class CallEditSickStatus(threadExecutor: ThreadExecutor,
                         postThreadExecutor: PostThreadExecutor,
                         childrenDataSource: ChildrenDataSource) :
  BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

  /**
   * Takes the base package's Params type, not the v2 Params that the other request classes here
   * implement.
   */
  override fun buildUseCaseCompletable(params: Params): Completable {
    TODO("not implemented")
  }
}
