/*
 * Converts institution records between the Realm storage entity and the domain InstitutionModel,
 * in both directions, by copying each field through the two builders. Nested settings, curriculum
 * and currency are handed to the three injected mappers, so changing how those nested types are
 * stored means changing those mappers, not this class. A field added to either model needs a line
 * in both mapFrom and mapTo, or it is dropped on a round trip.
 */
package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.Curriculum
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.entities.InstitutionModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.CurrencyRealm
import eu.soldebex.data.realm.entities.CurriculumRealm
import eu.soldebex.data.realm.entities.InstituteSettingsRealm
import eu.soldebex.data.realm.entities.InstitutionModelRealm

/**
 * Holds no state beyond the three nested mappers, so one instance can be reused for any number of
 * conversions in either direction.
 */
class InstitutionModelRealmModelMapper(
        private val institutionSettingsModelMapper: ModelMapper<InstituteSettingsRealm, InstituteSettings>,
        private val curriculumModelMapper: ModelMapper<CurriculumRealm, Curriculum>,
        private val currencyModelMapper: ModelMapper<CurrencyRealm, Currency>
) : ModelMapper<InstitutionModelRealm, InstitutionModel> {

    /**
     * Reads the Realm object field by field into InstitutionModel.Builder and returns the built
     * model; values are copied as they are, with none of the null defaults that the remote mapper
     * applies.
     */
    override fun mapFrom(from: InstitutionModelRealm): InstitutionModel = InstitutionModel.Builder().apply {
        id(from.id)
        countryId(from.countryId)
        cityId(from.cityId)
        companyId(from.companyId)
        name(from.name)
        avatar(from.avatar)
        website(from.website)
        contactPerson(from.contactPerson)
        email(from.email)
        phone(from.phone)
        lunchTime(from.lunchTime)
        isActive(from.isActive)
        timezone(from.timezone)
        weekStart(from.weekStart)
        address(from.address)
        street(from.street)
        zipCode(from.zipCode)
        latitude(from.latitude)
        longitude(from.longitude)
        checkInDiameter(from.checkInDiameter)
        dateFormat(from.dateFormat)
        timeFormat(from.timeFormat)
        // The Realm field is spelled showWeeksNumber while the domain setter is showWeekNumbers;
        // mapTo pairs the two names the same way in reverse.
        showWeekNumbers(from.showWeeksNumber)
        totalChildren(from.totalChildren)
        totalCheckInChildren(from.totalCheckInChildren)
        totalClass(from.totalClass)
        totalStaff(from.totalStaff)
        totalCheckInStaff(from.totalCheckInStaff)
        // Settings go through institutionSettingsModelMapper with no null check, while curriculum
        // and currency below use ?. so a missing value stays null instead of reaching their
        // mappers.
        institutionSettings(from.institutionSettings.mapFromWith(institutionSettingsModelMapper))
        curriculum(from.curriculum?.mapFromWith(curriculumModelMapper))
        currency(from.currency?.mapFromWith(currencyModelMapper))
        limitedWeeksNumber(from.limitedWeeksNumber)
        manageContactsDisabled(from.manageContactsDisabled)
        manageChildProfileDisabled(from.manageChildProfileDisabled)
        canCheckInChild(from.canCheckInChild)
        isCommentsEnabled(from.isCommentsEnabled)
        isParentToStaffEnabled(from.isParentToStaffEnabled)
        countryCode(from.countryCode)
        isParentPayEnabled(from.isParentPayEnabled)
        parentToChannelsEnabled(from.parentToChannelsEnabled)
    }.build()

    /**
     * Reverse of mapFrom: builds an InstitutionModelRealm from the domain model, setting the same
     * fields in the same order.
     */
    override fun mapTo(to: InstitutionModel): InstitutionModelRealm = InstitutionModelRealm.Builder().apply {
        id(to.id)
        countryId(to.countryId)
        cityId(to.cityId)
        companyId(to.companyId)
        name(to.name)
        avatar(to.avatar)
        website(to.website)
        contactPerson(to.contactPerson)
        email(to.email)
        phone(to.phone)
        lunchTime(to.lunchTime)
        isActive(to.isActive)
        timezone(to.timezone)
        weekStart(to.weekStart)
        address(to.address)
        street(to.street)
        zipCode(to.zipCode)
        latitude(to.latitude)
        longitude(to.longitude)
        checkInDiameter(to.checkInDiameter)
        dateFormat(to.dateFormat)
        timeFormat(to.timeFormat)
        showWeeksNumber(to.showWeekNumbers)
        totalChildren(to.totalChildren)
        totalCheckInChildren(to.totalCheckInChildren)
        totalClass(to.totalClass)
        totalStaff(to.totalStaff)
        totalCheckInStaff(to.totalCheckInStaff)
        // The domain settings are mapped back through the same settings mapper and turned into a
        // Realm list with toRealmList before reaching the Realm builder, whose setter here is
        // named instituteSettings.
        instituteSettings(to.institutionSettings.mapToWith(institutionSettingsModelMapper).toRealmList())
        curriculum(to.curriculum?.mapToWith(curriculumModelMapper))
        currency(to.currency?.mapToWith(currencyModelMapper))
        limitedWeeksNumber(to.limitedWeeksNumber)
        manageContactsDisabled(to.manageContactsDisabled)
        manageChildProfileDisabled(to.manageChildProfileDisabled)
        canCheckInChild(to.canCheckInChild)
        isCommentsEnabled(to.isCommentsEnabled)
        isParentToStaffEnabled(to.isParentToStaffEnabled)
        countryCode(to.countryCode)
        isParentPayEnabled(to.isParentPayEnabled)
        parentToChannelsEnabled(to.parentToChannelsEnabled)
    }.build()
}
