/*
 * Converts institute options between the domain model and the screen's view model in both
 * directions. Country, city and timezone are rebuilt as new objects of the target layer's types,
 * and every other field is copied as is.
 */
package eu.soldebex.android.app.institutions.options.presentation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.entities.Timezone
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.InstituteOptionsView
import eu.soldebex.android.app.entities.TimezoneView

/**
 * Field for field between the institute options and the options screen.
 */
class InstituteOptionsViewMapper : ModelMapper<InstituteOptions, InstituteOptionsView> {

    /**
     * Named arguments make the order irrelevant, but a field added to both classes must be mapped
     * in both functions; if it has a default value, leaving it out silently keeps that default.
     * For example, country id, name and code go into a new CountryView.
     */
    override fun mapFrom(from: InstituteOptions): InstituteOptionsView = InstituteOptionsView(
        id = from.id, name = from.name, contactPerson = from.contactPerson, street = from.street, zipCode = from.zipCode,
        country = CountryView(from.country.id, from.country.name, from.country.code), city = CityView(from.city.id, from.city.name),
        email = from.email, website = from.website, phone = from.phone, companyId = from.companyId,
        companyName = from.companyName, timezone = TimezoneView(from.timezone.key, from.timezone.value),
        weekStart = from.weekStart, latitude = from.latitude, longitude = from.longitude,
        checkInDiameter = from.checkInDiameter, dateFormat = from.dateFormat, timeFormat = from.timeFormat,
        showWeeksNumber = from.showWeeksNumber, avatar = from.avatar, canEdit = from.canEdit
    )

    /**
     * The reverse mapping carries canEdit and the coordinates back unchanged, so a round trip from
     * the domain model yields equal field values.
     */
    override fun mapTo(to: InstituteOptionsView): InstituteOptions = InstituteOptions(
        id = to.id, name = to.name, contactPerson = to.contactPerson, street = to.street, zipCode = to.zipCode,
        country = Country(to.country.id, to.country.name, to.country.code), city = City(to.city.id, to.city.name),
        email = to.email, website = to.website, phone = to.phone, companyId = to.companyId,
        companyName = to.companyName, timezone = Timezone(to.timezone.key, to.timezone.value),
        weekStart = to.weekStart, latitude = to.latitude, longitude = to.longitude,
        checkInDiameter = to.checkInDiameter, dateFormat = to.dateFormat, timeFormat = to.timeFormat,
        showWeeksNumber = to.showWeeksNumber, avatar = to.avatar, canEdit = to.canEdit
    )
}
