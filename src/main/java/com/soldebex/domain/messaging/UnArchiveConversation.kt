package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class UnArchiveConversation(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

  /**
   * The id is read from params.map under PARAM_CONV_ID; a missing or non-String value throws while
   * the Single is being built, not through onError.
   */
  override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
    return messagingDataSource.unArchiveConversation(
      params.map[PARAM_CONV_ID] as? String
        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
    )
  }

  companion object {
    const val PARAM_CONV_ID = "conversation_id"
  }
}
