/*
 * Loads the recipients offered for a given list type and ID, then marks each one as selectable or
 * not. The chain resolves the logged-in user's ID, then the current institute's ID, then fetches
 * and flags recipients, with each step waiting for the previous Single.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadMessagingRecipients
(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
 internal val messagingDataSource: MessagingDataSource,
 private val sessionManager: ISessionManager): BaseSingleUseCase<List<MessagingRecipient>>(threadExecutor,postThreadExecutor){
    override fun buildUseCaseSingle(params: Params): Single<List<MessagingRecipient>> {
        // Captured by the later lambdas so the user ID read in the first step is still available
        // when recipients are flagged. It stays null until the user Single emits.
        var currentUserId : String ?= null
        return sessionManager.loggedInUser.flatMap { Single.just(it.id) }
                .flatMap {
                    currentUserId = it
                    sessionManager.currentInstitute
                }
                .flatMap {
                    Single.just(it.id)
                }
                .flatMap{
                    instituteId ->

                    val type = (params.map["type"] as? String)!!
                    // Both "type" and "id" must be present in params as Strings. Otherwise !!
                    // throws inside flatMap and the returned Single fails with that error.
                    val id = (params.map["id"] as? String)!!

                    messagingDataSource.loadMessagingRecipients(instituteId,type , id).map {recipientsList->

                        recipientsList.forEach {

                            // In management and contacts lists the logged-in user cannot pick themselves
                            if(type=="management" || type=="contacts"){
                                // With type "contacts" and a current user ID of "7", the recipient
                                // whose ID is "7" gets false and every other recipient gets true.
                                it.isEnabled = (it.id!=currentUserId)
                            }else{
                                it.isEnabled = true
                            }

                        }

                        // The flags are set on the fetched items in place, and the same list is
                        // emitted.
                        recipientsList
                    }
                }

    }
}
