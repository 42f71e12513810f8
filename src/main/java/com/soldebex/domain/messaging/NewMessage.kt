package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class NewMessage(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val messagingDataSource: MessagingDataSource,
  private val sessionManager: ISessionManager
) :
  BaseSingleUseCase<List<Conversation>>(threadExecutor, postThreadExecutor) {

  /**
   * The institute is resolved first, so an error from getCurrentInstitute fails the use case
   * before createNewMessage is called.
   */
  override fun buildUseCaseSingle(params: Params): Single<List<Conversation>> {

    return sessionManager.getCurrentInstitute()
      .flatMap { currentInstitute ->
        messagingDataSource.createNewMessage(
          params.map["new_message_request"] as? NewMessageRequest
            ?: throw NullPointerException("null cannot be cast to non-null type com.soldebex.domain.entities.NewMessageRequest"),
          currentInstitute.id
        )
      }
  }

}
