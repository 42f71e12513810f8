/*
 * Flattens a domain Contact into the EditContactRemoteModel body that
 * ChildContactsRemoteDataSource sends for the add, link, edit and edit-link calls; it works in one
 * direction only, from domain to request.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Contact

import eu.soldebex.core.domain.lang.mapRemoteBooleanToString
import eu.soldebex.data.entities.EditContactRemoteModel

/**
 * Builds the body that adds, links or edits a child contact. Empty texts are sent as null, so the
 * server keeps what it has; flags go as "1" or "0".
 */
class ContactRequestRemoteModelMapper : UniModelMapper<Contact, EditContactRemoteModel> {

    /**
     * Linked objects are sent by reference only: relation and role by id, country by id but city
     * by name, each null when the object is absent. The contact's own id and childId are not part
     * of the body, because the data source puts ids in the path. Address fields are read without a
     * null check, so the Contact must carry an address.
     */
    override fun mapFrom(from: Contact): EditContactRemoteModel = EditContactRemoteModel.Builder()
        .institutionId(from.institutionId.ifEmpty { null })
        .fullName(from.fullName.ifEmpty { null })
        .nationalInsuranceNumber(from.nationalInsuranceNumber.ifEmpty { null })
        .photo(from.photo.ifEmpty { null })
        .relationId(from.relation?.id)
        .roleId(from.role?.id)
        .hasLogin(from.hasLogin.mapRemoteBooleanToString())
        .street(from.address.street.ifEmpty { null })
        .zipCode(from.address.zipCode.ifEmpty { null })
        .countryId(from.address.country?.id)
        .cityName(from.address.city?.name)
        .placeOfWork(from.placeOfWork.ifEmpty { null })
        .email(from.email.ifEmpty { null })
        .phoneNumber(from.phoneNumber.ifEmpty { null })
        .mobileNumber(from.mobileNumber.ifEmpty { null })
        .workNumber(from.workNumber.ifEmpty { null })
        .hidePhoneNumber(from.hidePhoneNumber.mapRemoteBooleanToString())
        .protectedAddress(from.protectedAddress.mapRemoteBooleanToString())
        .notes(from.notes.ifEmpty { null })
        .build()
}
