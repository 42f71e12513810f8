/*
 * Adds a contact to a child after reading the current institute, stamping that institute's id onto
 * the contact before handing it to the contacts data source, which yields a String.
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

class AddNewChildContact(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childContactsDataSource: ChildContactsDataSource,
    private val sessionManager: ISessionManager,
) :
    BaseSingleUseCase<String, AddChildContactParams>(
        threadExecutor,
        postThreadExecutor
    ) {
    override fun buildUseCaseSingle(params: AddChildContactParams?): Single<String> {
        return sessionManager.getCurrentInstitute().flatMap {
            // This writes into the caller's params object; when contactModel is null the fallback
            // Contact() below is sent without an institution id.
            params?.contactModel?.institutionId = it.id
            childContactsDataSource.addNewChildContactProfile(
                params?.childID ?: "",
                params?.contactModel ?: Contact()
            )
        }
    }
}
