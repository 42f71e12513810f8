/*
 * Converts an institution between its domain model and view model in both directions, copying
 * every field by name. weekStart is the only field that changes type: the domain holds an Int and
 * the view holds a String. The two methods convert it so that a domain value survives a round
 * trip.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstitutionModel

import eu.soldebex.android.app.entities.InstitutionViewModel

class InstitutionViewModelMapper : ModelMapper<InstitutionModel, InstitutionViewModel> {

    /**
     * weekStart becomes its decimal text, so 1 becomes "1" and 0 becomes "0". Every other field is
     * passed through unchanged.
     */
    override fun mapFrom(from: InstitutionModel): InstitutionViewModel =
        InstitutionViewModel(
                id = from.id,
                countryId = from.countryId,
                cityId = from.cityId,
                companyId = from.companyId,
                name = from.name,
                avatar = from.avatar,
                website = from.website,
                contactPerson = from.contactPerson,
                email = from.email,
                phone = from.phone,
                lunchTime = from.lunchTime,
                isActive = from.isActive,
                timezone = from.timezone,
                weekStart = from.weekStart.toString(),
                address = from.address,
                street = from.street,
                zipCode = from.zipCode,
                latitude = from.latitude,
                longitude = from.longitude,
                checkInDiameter = from.checkInDiameter,
                dateFormat = from.dateFormat,
                timeFormat = from.timeFormat,
                showWeekNumbers = from.showWeekNumbers,
                totalChildren = from.totalChildren,
                totalCheckInChildren = from.totalCheckInChildren,
                totalClass = from.totalClass,
                totalStaff = from.totalStaff,
                totalCheckInStaff = from.totalCheckInStaff
        )

    /**
     * weekStart is parsed back with toIntOrNull, so "1" gives 1. Empty, blank, non-numeric or
     * out-of-range text such as "Mon" falls back to 0. A value produced by mapFrom always parses
     * back to the original Int. The other fields are copied by name, so adding a field to one
     * model needs a matching line in both methods.
     */
    override fun mapTo(to: InstitutionViewModel): InstitutionModel =
            InstitutionModel(
                    id = to.id,
                    countryId = to.countryId,
                    cityId = to.cityId,
                    companyId = to.companyId,
                    name = to.name,
                    avatar = to.avatar,
                    website = to.website,
                    contactPerson = to.contactPerson,
                    email = to.email,
                    phone = to.phone,
                    lunchTime = to.lunchTime,
                    isActive = to.isActive,
                    timezone = to.timezone,
                    weekStart = to.weekStart.toIntOrNull() ?: 0,
                    address = to.address,
                    street = to.street,
                    zipCode = to.zipCode,
                    latitude = to.latitude,
                    longitude = to.longitude,
                    checkInDiameter = to.checkInDiameter,
                    dateFormat = to.dateFormat,
                    timeFormat = to.timeFormat,
                    showWeekNumbers = to.showWeekNumbers,
                    totalChildren = to.totalChildren,
                    totalCheckInChildren = to.totalCheckInChildren,
                    totalClass = to.totalClass,
                    totalStaff = to.totalStaff,
                    totalCheckInStaff = to.totalCheckInStaff
            )

}
