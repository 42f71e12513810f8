/*
 * Contract for reading and changing a child's contacts: paged contact lists, the relation and role
 * choices, adding a new contact or linking an existing one, editing a contact or its link,
 * removing it, and finding one by e-mail or number. Every call returns a Single.
 */
package com.soldebex.domain.children.contacts.data

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Relation
import io.reactivex.Single

interface ChildContactsDataSource {
    /**
     * LoadContactProfile reads only page 1 of this list to find a single contact.
     */
    fun loadChildContacts(childId: String, page: Int): Single<List<Contact>>
    fun loadChildContactsRelations(): Single<List<Relation>>
    fun loadChildContactsRoles(): Single<List<ChildContactRoleModel>>
    /**
     * Adding a new contact and linking an existing one take the same arguments and both emit a
     * String.
     */
    fun addNewChildContactProfile(childId: String, contact: Contact): Single<String>
    fun linkExitsContactToChild(childId: String, contact: Contact): Single<String>
    /**
     * The edit calls address the contact by both the child id and the contact id, and emit a
     * BaseResult.
     */
    fun editContact(childId: String, contactId: String, contact: Contact): Single<BaseResult>
    fun editContactLink(childId: String, contactId: String, contact: Contact): Single<BaseResult>
    fun removeContactFromChild(childId: String, contactId: String): Single<String>

    /** The id of the contact with the e-mail or mobile number, or "" when there is none. */
    fun findContact(email: String?, mobileNumber: String?): Single<String>
}
