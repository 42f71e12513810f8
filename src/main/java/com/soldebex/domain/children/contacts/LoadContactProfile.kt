/*
 * Use case that finds one contact by loading the child's contact list and picking the entry whose
 * id matches.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * One contact of a child, taken from the child's contacts.
 */
class LoadContactProfile(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource
) : BaseSingleUseCase<Contact, LoadContactProfileParams>(threadExecutor, postThreadExecutor) {

    /**
     * Only page 1 is searched. When no id matches, first throws NoSuchElementException inside map,
     * and the Single ends with that error. Null params search an empty child id for a null contact
     * id.
     */
    override fun buildUseCaseSingle(params: LoadContactProfileParams?): Single<Contact> =
        childContactsDataSource.loadChildContacts(params?.childId ?: "", 1).map { contacts -> contacts.first { it.id == params?.contactId } }
}
