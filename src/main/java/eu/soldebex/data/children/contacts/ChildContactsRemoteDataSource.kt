/*
 * Implements the domain's child-contacts data source on top of ChildContactsApi. Each method makes
 * exactly one API call, unwraps the BaseResponse and converts it with one of the injected mappers.
 * Read calls turn the response data into domain lists and fall back to an empty list when the data
 * is null. Write calls first turn the domain Contact into an EditContactRemoteModel through
 * contactRequestMapper, then keep only the server's message. Every chain ends with callSingle from
 * BaseRemoteDataSource, and the class keeps no state beyond its constructor dependencies.
 */
package eu.soldebex.data.children.contacts

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Relation

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChildContactPageRemote
import eu.soldebex.data.entities.ChildContactRoleModelRemote
import eu.soldebex.data.entities.EditContactRemoteModel
import eu.soldebex.data.entities.RelationRemote

import io.reactivex.Single

/**
 * Child contacts data source making network calls through [ChildContactsApi]. Adding, linking and
 * removing a contact emit the server's message.
 */
class ChildContactsRemoteDataSource(
    private val childContactsApi: ChildContactsApi,
    private val contactsModelMapper: ModelMapper<ChildContactPageRemote, List<Contact>>,
    private val relationModelMapper: ModelMapper<RelationRemote, Relation>,
    private val roleModelMapper: ModelMapper<ChildContactRoleModelRemote, ChildContactRoleModel>,
    private val contactRequestMapper: UniModelMapper<Contact, EditContactRemoteModel>
) : BaseRemoteDataSource(), ChildContactsDataSource {

    /**
     * contactsModelMapper maps the whole page object to a list, and only that list is emitted; a
     * response without data gives an empty list, the same as a page with no contacts.
     */
    override fun loadChildContacts(childId: String, page: Int): Single<List<Contact>> {
        return childContactsApi.loadChildContacts(childId, page)
            .flatMap { Single.just(it.data?.mapFromWith(contactsModelMapper) ?: emptyList()) }
            .callSingle()
    }

    /**
     * The relations are mapped one by one with relationModelMapper; null data gives an empty list.
     */
    override fun loadChildContactsRelations(): Single<List<Relation>> {
        return childContactsApi.loadRelations()
            .flatMap { Single.just(it.data?.mapFromWith(relationModelMapper) ?: emptyList()) }
            .callSingle()
    }

    /**
     * Same shape as the relation lookup, but mapped with roleModelMapper.
     */
    override fun loadChildContactsRoles(): Single<List<ChildContactRoleModel>> {
        return childContactsApi.loadRoles()
            .flatMap { Single.just(it.data?.mapFromWith(roleModelMapper) ?: emptyList()) }
            .callSingle()
    }

    /**
     * The body comes from contactRequestMapper and carries no contact id; a null message is
     * emitted as an empty string.
     */
    override fun addNewChildContactProfile(childId: String, contact: Contact): Single<String> {
        return childContactsApi.addChildContact(childId, contact.mapFromWith(contactRequestMapper))
            .flatMap { Single.just(it.message ?: "") }
            .callSingle()
    }

    /**
     * contact.id goes in the path and the rest of the contact in the body, so the Contact must
     * already hold the id of the existing contact.
     */
    override fun linkExitsContactToChild(childId: String, contact: Contact): Single<String> {
        return childContactsApi.linkChildContact(childId, contact.id, contact.mapFromWith(contactRequestMapper))
            .flatMap { Single.just(it.message ?: "") }
            .callSingle()
    }

    /**
     * Here the contact id comes as its own argument and contact.id is not read; the message is
     * wrapped in a BaseResult with nothing else set.
     */
    override fun editContact(childId: String, contactId: String, contact: Contact): Single<BaseResult> {
        return childContactsApi.editContact(childId, contactId, contact.mapFromWith(contactRequestMapper))
            .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
            .callSingle()
    }

    /**
     * Same as editContact, but sent through ChildContactsApi.editContactLink.
     */
    override fun editContactLink(childId: String, contactId: String, contact: Contact): Single<BaseResult> {
        return childContactsApi.editContactLink(childId, contactId, contact.mapFromWith(contactRequestMapper))
            .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
            .callSingle()
    }

    /**
     * No body is sent; the emitted text is the server message, or an empty string when there is
     * none.
     */
    override fun removeContactFromChild(childId: String, contactId: String): Single<String> {
        return childContactsApi.removeContactFromChild(childId, contactId)
            .flatMap { Single.just(it.message ?: "") }
            .callSingle()
    }

    /**
     * Emits only the found contact's id. Null data and data without an id both give an empty
     * string, so a caller gets the same result in both cases.
     */
    override fun findContact(email: String?, mobileNumber: String?): Single<String> {
        return childContactsApi.findContact(email, mobileNumber)
            .flatMap { Single.just(it.data?.id ?: "") }
            .callSingle()
    }
}
