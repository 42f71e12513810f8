/*
 * Turns an InstitutionModelRemote, whose fields may be null, into a domain InstitutionModel by
 * replacing every gap with a fixed default before it reaches the builder. Missing strings become
 * empty, missing counts become 0 and missing flags become false, with the exceptions noted below.
 * Nested settings, curriculum and currency go through the injected mappers, and a missing
 * curriculum or currency stays null.
 */
package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.Curriculum
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.entities.InstitutionModel
import eu.soldebex.core.domain.extension.toBoolean
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.entities.CurriculumRemote
import eu.soldebex.data.entities.InstituteSettingsRemote
import eu.soldebex.data.entities.InstitutionModelRemote

class InstitutionModelRemoteModelMapper(
    private val instituteSettingsModelMapper: ModelMapper<InstituteSettingsRemote, InstituteSettings>,
    private val curriculumModelMapper: UniModelMapper<in CurriculumRemote, Curriculum>,
    private val currencyModelMapper: UniModelMapper<in CurrencyRemote, Currency>
) : ModelMapper<InstitutionModelRemote, InstitutionModel> {

    override fun mapFrom(from: InstitutionModelRemote): InstitutionModel = InstitutionModel.Builder().apply {
        id(from.id.orEmpty())
        countryId(from.countryId.orEmpty())
        cityId(from.cityId.orEmpty())
        companyId(from.companyId.orEmpty())
        name(from.name.orEmpty())
        avatar(from.avatar.orEmpty())
        website(from.website.orEmpty())
        contactPerson(from.contactPerson.orEmpty())
        email(from.email.orEmpty())
        phone(from.phone.orEmpty())
        lunchTime(from.lunchTime.orEmpty())
        // isActive is converted with toBoolean, and a null value counts as inactive.
        isActive(from.isActive?.toBoolean() ?: false)
        timezone(from.timezone.orEmpty())
        // weekStart arrives as text and is parsed with toIntOrNull, so "1" becomes 1 while null,
        // an empty string or "Mon" all fall back to 0.
        weekStart(from.weekStart?.toIntOrNull() ?: 0)
        address(from.address.orEmpty())
        street(from.street.orEmpty())
        zipCode(from.zipCode.orEmpty())
        latitude(from.latitude.orEmpty())
        longitude(from.longitude.orEmpty())
        checkInDiameter(from.checkInDiameter.orEmpty())
        dateFormat(from.dateFormat.orEmpty())
        timeFormat(from.timeFormat.orEmpty())
        showWeekNumbers(from.showWeeksNumber?.toBoolean() ?: false)
        totalChildren(from.totalChildren ?: 0)
        totalCheckInChildren(from.totalCheckInChildren ?: 0)
        totalClass(from.totalClass ?: 0)
        totalStaff(from.totalStaff ?: 0)
        totalCheckInStaff(from.totalCheckInStaff ?: 0)
        // A missing settings list becomes an empty list rather than null, so the domain model is
        // always given a list here.
        institutionSettings(from.instituteSettings?.mapFromWith(instituteSettingsModelMapper) ?: emptyList())
        curriculum(from.curriculum?.mapFromWith(curriculumModelMapper))
        currency(from.currency?.mapFromWith(currencyModelMapper))
        limitedWeeksNumber(from.limitedWeeksNumber ?: 0)
        manageChildProfileDisabled(from.manageChildProfileDisabled ?: false)
        manageContactsDisabled(from.manageContactsDisabled ?: false)
        // The remote flag is inverted: null or false gives canCheckInChild = true, and true gives
        // false.
        canCheckInChild(!(from.canContactCheckChild ?: false))
        // Unlike the other flags, comments default to enabled when the server omits the value.
        isCommentsEnabled(from.isCommentsEnabled ?: true)
        isParentToStaffEnabled(from.isParentToStaffEnabled ?: false)
        countryCode(from.countryCode.orEmpty())
        isParentPayEnabled(from.isParentPayEnabled ?: false)
        parentToChannelsEnabled(from.parentToChannelsEnabled ?: false)
    }.build()

    override fun mapTo(to: InstitutionModel): InstitutionModelRemote = TODO("not implemented")
}
