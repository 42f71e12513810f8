/*
 * Publishing side for contacts: reports the id of a contact after it is added or changed.
 */
package com.soldebex.domain.children.contacts

interface IContactStatePublisher {
    fun notifyContactAdded(contactId: String)
    fun notifyContactChanged(contactId: String)
}
