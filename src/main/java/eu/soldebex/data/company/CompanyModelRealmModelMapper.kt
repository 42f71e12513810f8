/*
 * Converts company records between the Realm storage entity and the domain CompanyModel, copying
 * all twelve fields one to one in both directions with no defaults or conversion.
 */
package eu.soldebex.data.company

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CompanyModel
import eu.soldebex.data.realm.entities.CompanyModelRealm

class CompanyModelRealmModelMapper : ModelMapper<CompanyModelRealm, CompanyModel> {

    /**
     * Arguments are positional, so their order must match the CompanyModel constructor; swapping
     * two fields of the same type would still compile but silently exchange their values.
     */
    override fun mapFrom(item: CompanyModelRealm): CompanyModel {
        return CompanyModel(
            item.id,
            item.name,
            item.avatar,
            item.email,
            item.contactName,
            item.address,
            item.contactTelephone,
            item.totalChildren,
            item.totalClass,
            item.totalCheckInChildren,
            item.totalStaff,
            item.totalCheckInStaff
        )
    }

    override fun mapTo(item: CompanyModel): CompanyModelRealm {
        return CompanyModelRealm(
            item.id,
            item.name,
            item.avatar,
            item.email,
            item.contactName,
            item.address,
            item.contactTelephone,
            item.totalChildren,
            item.totalClass,
            item.totalCheckInChildren,
            item.totalStaff,
            item.totalCheckInStaff
        )
    }
}
