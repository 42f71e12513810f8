/*
 * Loads one page of a child's contacts from the data source, run on the executors given to the
 * base use case.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildContacts(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource,
        private val contactStateObservable: IContactStateObservable
) : BaseSingleUseCase<List<Contact>, LoadChildContactsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildContactsParams?): Single<List<Contact>> {
        // Null params fall back to an empty child id and page 1, so params with childID "c1" and
        // page 3 ask for page 3 of c1, and null asks for page 1 with "".
        return childContactsDataSource.loadChildContacts(params?.childID ?: "", params?.page ?: 1)
    }
}
