package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class ToggleGroupAdmin(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val messagingDataSource: MessagingDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, ToggleGroupAdminParams>(threadExecutor, postThreadExecutor) {
  /**
   * With null params the call still goes out with "" ids and isAdmin false, so null params behave
   * like an admin-removal request.
   */
  override fun buildUseCaseSingle(params: ToggleGroupAdminParams?): Single<BaseResult> {
    return sessionManager.getCurrentInstitute()
      .flatMap { currentInstitute ->
        messagingDataSource.toggleAdmin(
          params?.conversationID ?: "",
          currentInstitute.id,
          params?.userID ?: "",
          params?.isAdmin ?: false
        )
      }
  }

}
