package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class RemoveGroupParticipant(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val messagingDataSource: MessagingDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, RemoveGroupParticipantsParams>(threadExecutor, postThreadExecutor) {
  /**
   * Null params are not rejected: the conversation id falls back to "" and the user id to 0, and
   * these still reach the data source.
   */
  override fun buildUseCaseSingle(params: RemoveGroupParticipantsParams?): Single<BaseResult> {
    return sessionManager.getCurrentInstitute()
      .flatMap { currentInstitute ->
        messagingDataSource.removeGroupParticipant(
          params?.conversationID ?: "",
          currentInstitute.id,
          params?.userID ?: 0
        )
    }
  }

}
