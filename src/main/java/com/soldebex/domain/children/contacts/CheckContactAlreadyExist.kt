/*
 * Use case that turns the id returned by findContact into a found flag plus that id. It passes the
 * e-mail and number through unchanged.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Whether a contact with the e-mail or mobile number exists already, and its id.
 */
class CheckContactAlreadyExist(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childContactsDataSource: ChildContactsDataSource
) : BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>(threadExecutor, postThreadExecutor) {

    /**
     * An empty id from findContact gives (false, empty id), and any non-empty id gives (true, id).
     * Null params send a null e-mail and a null number to the data source.
     */
    override fun buildUseCaseSingle(params: CheckContactAlreadyExistParams?): Single<Pair<Boolean, String>> =
        childContactsDataSource.findContact(params?.email, params?.phoneNumber).map { Pair(it.isNotEmpty(), it) }
}
