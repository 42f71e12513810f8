/*
 * Converts company data between the network CompanyRemote shape and the domain CompanyModel, field
 * by field in constructor order.
 */
package eu.soldebex.data.company

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CompanyModel
import eu.soldebex.data.entities.CompanyRemote

class CompanyRemoteModelMapper : ModelMapper<CompanyRemote, CompanyModel> {

    /**
     * The five counts may be null in the remote payload and become 0 here, so the domain model
     * always holds numbers; a missing staff total reads as zero staff.
     */
    override fun mapFrom(item: CompanyRemote): CompanyModel {
        return CompanyModel(
            item.id,
            item.name,
            item.avatar,
            item.email,
            item.contactName,
            item.address,
            item.contactTelephone,
            item.totalChildren ?: 0,
            item.totalClass ?: 0,
            item.totalCheckInChildren ?: 0,
            item.totalStaff ?: 0,
            item.totalCheckInStaff ?: 0
        )
    }

    /**
     * Counts go back unchanged, so a null that mapFrom turned into 0 comes back as 0, not null.
     */
    override fun mapTo(item: CompanyModel): CompanyRemote {
        return CompanyRemote(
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
