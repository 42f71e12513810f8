/*
 * Converts a remote page of child contacts into a list of domain Contact objects, one per entry in
 * the page's data list. Nested remote values (relation, role, country and city) go through the
 * four injected mappers via mapFromWith. Flat fields are copied over with defaults for nulls.
 * Street, zip code, country and city are gathered into one AddressModel, built inline for each
 * contact.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AddressModel
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.Relation
import eu.soldebex.core.domain.extension.toBoolean
import eu.soldebex.data.entities.ChildContactPageRemote
import eu.soldebex.data.entities.ChildContactRoleModelRemote
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.CountryRemote
import eu.soldebex.data.entities.RelationRemote

/**
 * The four delegate mappers are used only by mapFrom, one call each per contact and only when the
 * matching remote value is present.
 */
class ChildContactResponseRemoteModelMapper(
    private val roleRemoteModelMapper: ModelMapper<ChildContactRoleModelRemote, ChildContactRoleModel>,
    private val relationRemoteModelMapper: ModelMapper<RelationRemote, Relation>,
    private val countryRemoteModelMapper: ModelMapper<CountryRemote, Country>,
    private val cityRemoteModelMapper: ModelMapper<CityRemote, City>
) : ModelMapper<ChildContactPageRemote, List<Contact>> {

    /**
     * A null data list yields an empty list rather than null. Otherwise each remote entry produces
     * exactly one Contact, so the count and order follow the remote list, e.g. three entries give
     * three contacts.
     */
    override fun mapFrom(from: ChildContactPageRemote): List<Contact> {
        // Null strings become empty strings and null relatedChildren becomes 0. For relation,
        // role, country and city no default is given, so null reaches the builder when the remote
        // value is missing. isLogin, hidePhoneNumber and protectedAddress pass through the
        // toBoolean extension and fall back to false, while isActive is used as is with the same
        // false fallback.
        return from.data?.map { childContactModelRemote ->
            Contact.Builder()
                .id(childContactModelRemote.id ?: "")
                .fullName(childContactModelRemote.fullName ?: "")
                .photo(childContactModelRemote.photo ?: "")
                .relation(childContactModelRemote.relation?.mapFromWith(relationRemoteModelMapper))
                .childId(childContactModelRemote.childId ?: "")
                .hasLogin(childContactModelRemote.isLogin?.toBoolean() ?: false)
                .phoneNumber(childContactModelRemote.phoneNumber ?: "")
                .role(childContactModelRemote.role?.mapFromWith(roleRemoteModelMapper))
                .email(childContactModelRemote.email ?: "")
                .mobileNumber(childContactModelRemote.mobileNumber ?: "")
                .address(
                    AddressModel.Builder()
                        .street(childContactModelRemote.street ?: "")
                        .zipCode(childContactModelRemote.zipCode ?: "")
                        .country(childContactModelRemote.country?.mapFromWith(countryRemoteModelMapper))
                        .city(childContactModelRemote.city?.mapFromWith(cityRemoteModelMapper))
                        .build()
                )
                .hidePhoneNumber(childContactModelRemote.hidePhoneNumber?.toBoolean() ?: false)
                .protectedAddress(childContactModelRemote.protectedAddress?.toBoolean() ?: false)
                .relatedChildren(childContactModelRemote.relatedChildren ?: 0)
                .isActive(childContactModelRemote.isActive ?: false)
                .build()
        } ?: listOf()
    }

    override fun mapTo(to: List<Contact>): ChildContactPageRemote {
        return TODO("not implemented")
    }
}
