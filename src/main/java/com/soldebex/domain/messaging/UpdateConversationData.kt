package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class UpdateConversationData(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val messagingDataSource: MessagingDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, UpdateGroupInfoDataParams>(threadExecutor, postThreadExecutor) {
  /**
   * Null params send empty title and description strings, and the avatar stays null, which the
   * interface treats as no avatar.
   */
  override fun buildUseCaseSingle(params: UpdateGroupInfoDataParams?): Single<BaseResult> {
    return sessionManager.getCurrentInstitute()
      .flatMap { currentInstitute ->
        messagingDataSource.updateConversationData(
          currentInstitute.id,
          params?.conversationID ?: "", params?.groupName ?: "",
          params?.groupDescription ?: "", params?.groupAvatar)
    }
  }

}
