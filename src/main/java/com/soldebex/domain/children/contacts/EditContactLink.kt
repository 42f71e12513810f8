/*
 * Same flow as EditContact but calls editContactLink, reusing EditContactParams: the child id,
 * contact id and Contact go to the data source, and success publishes the contact id.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class EditContactLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childContactsDataSource: ChildContactsDataSource,
    private val contactStatePublisher: IContactStatePublisher
) : BaseSingleUseCase<BaseResult, EditContactParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: EditContactParams?): Single<BaseResult> {
        return childContactsDataSource.editContactLink(
            params?.childId ?: "", params?.contactId ?: "",
            params?.contact ?: Contact()
        ).doOnSuccess {
            // Notification happens only on success, so a failed link edit leaves listeners
            // untouched; null params yield an empty id here and empty strings in the call above.
            contactStatePublisher.notifyContactChanged(params?.contactId ?: "")
        }
    }
}
