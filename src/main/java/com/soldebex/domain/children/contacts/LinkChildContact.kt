/*
 * Links a contact to a child after stamping the contact with the current institute's id. The data
 * source call runs inside the institute stream, so it starts only after the session emits an
 * institute, and an error there ends the Single without any link call.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.children.contacts.mappers.AddChildContactParams
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LinkChildContact(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<String, AddChildContactParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AddChildContactParams?): Single<String> {
        return sessionManager.currentInstitute.flatMap { institution ->

            val contactModel = params?.contactModel?.apply {
                // apply changes the caller's own Contact object, so the params still hold this
                // institute id afterwards.
                institutionId = institution.id
            }
            // With null params the child id becomes empty and a blank Contact() is sent instead of
            // raising an error.
            val childId = params?.childID ?: ""
            childContactsDataSource.linkExitsContactToChild(childId,
                    contactModel ?: Contact())
        }
    }
}
