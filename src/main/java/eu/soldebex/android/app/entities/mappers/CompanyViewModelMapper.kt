/*
 * Copies a company's identity, contact details and head-count totals field by field between the
 * domain model and the view model, in both directions and with no conversion. A field added to
 * either model has to be added to both constructor calls here to survive a round trip.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CompanyModel
import eu.soldebex.android.app.entities.CompanyModelView

class CompanyViewModelMapper : ModelMapper<CompanyModel, CompanyModelView> {
    /**
     * run makes item the receiver, so each bare name on the right-hand side reads the matching
     * property of item.
     */
    override fun mapFrom(item: CompanyModel): CompanyModelView {
        return item.run {
            CompanyModelView(
                id = id,
                name = name,
                avatar = avatar,
                email = email,
                contactName = contactName,
                address = address,
                contactTelephone = contactTelephone,
                totalChildren = totalChildren,
                totalClass = totalClass,
                totalCheckInChildren = totalCheckInChildren,
                totalStaff = totalStaff,
                totalCheckInStaff = totalCheckInStaff
            )
        }
    }

    /**
     * Mirror of mapFrom with explicit item qualifiers, passing the same twelve fields back
     * unchanged.
     */
    override fun mapTo(item: CompanyModelView): CompanyModel {
        return CompanyModel(
            id = item.id,
            name = item.name,
            avatar = item.avatar,
            email = item.email,
            contactName = item.contactName,
            address = item.address,
            contactTelephone = item.contactTelephone,
            totalChildren = item.totalChildren,
            totalClass = item.totalClass,
            totalCheckInChildren = item.totalCheckInChildren,
            totalStaff = item.totalStaff,
            totalCheckInStaff = item.totalCheckInStaff
        )
    }

}
