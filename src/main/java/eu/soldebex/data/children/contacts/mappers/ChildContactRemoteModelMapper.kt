/*
 * Converts one ChildContactModelRemote from the server into a domain Contact. Relation, role,
 * country and city are handed to injected mappers and stay null when absent. Missing texts become
 * empty strings, missing flags become false, and a missing relatedChildren count becomes 0.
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
import eu.soldebex.data.entities.ChildContactModelRemote
import eu.soldebex.data.entities.ChildContactRoleModelRemote
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.CountryRemote
import eu.soldebex.data.entities.RelationRemote

/**
 * Maps one contact the way ChildContactResponseRemoteModelMapper maps each contact of a page.
 */
class ChildContactRemoteModelMapper(
    private val roleRemoteModelMapper: ModelMapper<ChildContactRoleModelRemote, ChildContactRoleModel>,
    private val relationRemoteModelMapper: ModelMapper<RelationRemote, Relation>,
    private val countryRemoteModelMapper: ModelMapper<CountryRemote, Country>,
    private val cityRemoteModelMapper: ModelMapper<CityRemote, City>
) : ModelMapper<ChildContactModelRemote, Contact> {

    /**
     * The remote model has street, zip code, country and city as separate fields; they are
     * gathered into one AddressModel, which is built even when all four are missing, giving empty
     * texts and a null country and city. isLogin, hidePhoneNumber and protectedAddress go through
     * toBoolean before the false default, while isActive gets only the default. Fields that the
     * request mapper sends, such as notes, workNumber, placeOfWork and institutionId, are not set
     * here.
     */
    override fun mapFrom(from: ChildContactModelRemote): Contact = Contact.Builder()
        .id(from.id ?: "")
        .fullName(from.fullName ?: "")
        .photo(from.photo ?: "")
        .relation(from.relation?.mapFromWith(relationRemoteModelMapper))
        .childId(from.childId ?: "")
        .hasLogin(from.isLogin?.toBoolean() ?: false)
        .phoneNumber(from.phoneNumber ?: "")
        .role(from.role?.mapFromWith(roleRemoteModelMapper))
        .email(from.email ?: "")
        .mobileNumber(from.mobileNumber ?: "")
        .address(
            AddressModel.Builder()
                .street(from.street ?: "")
                .zipCode(from.zipCode ?: "")
                .country(from.country?.mapFromWith(countryRemoteModelMapper))
                .city(from.city?.mapFromWith(cityRemoteModelMapper))
                .build()
        )
        .hidePhoneNumber(from.hidePhoneNumber?.toBoolean() ?: false)
        .protectedAddress(from.protectedAddress?.toBoolean() ?: false)
        .relatedChildren(from.relatedChildren ?: 0)
        .isActive(from.isActive ?: false)
        .build()

    override fun mapTo(to: Contact): ChildContactModelRemote = TODO("not implemented")
}
