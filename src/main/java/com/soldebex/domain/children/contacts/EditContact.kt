/*
 * Edits a child's contact through the contacts data source, then announces the contact id on the
 * contact-state publisher so its subscribers learn of the change.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class EditContact(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childContactsDataSource: ChildContactsDataSource,
    private val contactStatePublisher: IContactStatePublisher
) : BaseSingleUseCase<BaseResult, EditContactParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: EditContactParams?): Single<BaseResult> {
        return childContactsDataSource.editContact(
            params?.childId ?: "", params?.contactId ?: "",
            params?.contact ?: Contact()
        ).doOnSuccess {
            // Runs only when the edit succeeds; an error skips the notification, and missing
            // params notify an empty id.
            contactStatePublisher.notifyContactChanged(params?.contactId ?: "")
        }
    }
}
