/*
 * Realm row for one institution's profile, settings and totals, with a nested Builder that gathers
 * all forty fields and creates the row in one call. No primary key is declared, so Realm does not
 * enforce one row per id. The Builder's fields mirror the constructor defaults, and build() passes
 * them on by position, so the two parameter lists must stay in the same order.
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Latitude, longitude, checkInDiameter, dateFormat and timeFormat are stored as strings, while
 * weekStart and limitedWeeksNumber are Ints; none of these is parsed or checked here. The totals
 * are stored values that no code here recounts. curriculum and currency are the only nullable
 * fields and link other Realm rows, and institutionSettings links InstituteSettingsRealm rows.
 */
open class InstitutionModelRealm(
    var id: String = "",
    var countryId: String = "",
    var cityId: String = "",
    var companyId: String = "",
    var name: String = "",
    var avatar: String = "",
    var website: String = "",
    var contactPerson: String = "",
    var email: String = "",
    var phone: String = "",
    var lunchTime: String = "",
    var isActive: Boolean = false,
    var timezone: String = "",
    var weekStart: Int = 0,
    var address: String = "",
    var street: String = "",
    var zipCode: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var checkInDiameter: String = "",
    var dateFormat: String = "",
    var timeFormat: String = "",
    var showWeeksNumber: Boolean = false,
    var totalChildren: Int = 0,
    var totalCheckInChildren: Int = 0,
    var totalClass: Int = 0,
    var totalStaff: Int = 0,
    var totalCheckInStaff: Int = 0,
    var institutionSettings: RealmList<InstituteSettingsRealm> = RealmList(),
    var curriculum: CurriculumRealm? = null,
    var currency: CurrencyRealm? = null,
    var limitedWeeksNumber: Int = 0,
    var manageContactsDisabled: Boolean = false,
    var manageChildProfileDisabled: Boolean = false,
    var canCheckInChild: Boolean = true,
    var isCommentsEnabled: Boolean = true,
    var isParentToStaffEnabled: Boolean = false,
    var countryCode: String = "",
    var isParentPayEnabled: Boolean = false,
    var parentToChannelsEnabled: Boolean = false
) : RealmObject() {

    /**
     * Builder is a plain mutable holder, not a Realm object. Each setter writes one field and
     * returns the builder through apply, so calls chain, may come in any order, and a later call
     * for the same field overwrites the earlier one. For example,
     * Builder().id("i1").name("North").build() yields id "i1" and name "North", with
     * canCheckInChild and isCommentsEnabled true, every other Boolean false, all Ints 0, empty
     * strings elsewhere, and null curriculum and currency.
     */
    class Builder : IBuilder<InstitutionModelRealm> {

        /**
         * Each default here equals the matching constructor default, so fields the caller never
         * sets come out exactly as in InstitutionModelRealm().
         */
        private var id: String = ""
        private var countryId: String = ""
        private var cityId: String = ""
        private var companyId: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var website: String = ""
        private var contactPerson: String = ""
        private var email: String = ""
        private var phone: String = ""
        private var lunchTime: String = ""
        private var isActive: Boolean = false
        private var timezone: String = ""
        private var weekStart: Int = 0
        private var address: String = ""
        private var street: String = ""
        private var zipCode: String = ""
        private var latitude: String = ""
        private var longitude: String = ""
        private var checkInDiameter: String = ""
        private var dateFormat: String = ""
        private var timeFormat: String = ""
        private var showWeeksNumber: Boolean = false
        private var totalChildren: Int = 0
        private var totalCheckInChildren: Int = 0
        private var totalClass: Int = 0
        private var totalStaff: Int = 0
        private var totalCheckInStaff: Int = 0
        /**
         * Each builder starts with its own empty RealmList. The list passed to instituteSettings
         * replaces it by reference, and build() hands that same list to the entity, so building
         * twice from one builder gives two entities holding one list object.
         */
        private var institutionSettings: RealmList<InstituteSettingsRealm> = RealmList()
        /**
         * curriculum and currency start as null, and their setters accept null, so passing null
         * clears a value set earlier.
         */
        private var curriculum: CurriculumRealm? = null
        private var currency: CurrencyRealm? = null
        private var limitedWeeksNumber: Int = 0
        private var manageContactsDisabled: Boolean = false
        private var manageChildProfileDisabled: Boolean = false
        /**
         * canCheckInChild and isCommentsEnabled default to true, unlike every other Boolean here,
         * so a row that never sets them reads true for both.
         */
        private var canCheckInChild: Boolean = true
        private var isCommentsEnabled: Boolean = true
        private var isParentToStaffEnabled: Boolean = false
        private var countryCode: String = ""
        private var isParentPayEnabled: Boolean = false
        private var parentToChannelsEnabled: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun countryId(countryId: String) = apply { this.countryId = countryId }
        fun cityId(cityId: String) = apply { this.cityId = cityId }
        fun companyId(companyId: String) = apply { this.companyId = companyId }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun website(website: String) = apply { this.website = website }
        fun contactPerson(contactPerson: String) = apply { this.contactPerson = contactPerson }
        fun email(email: String) = apply { this.email = email }
        fun phone(phone: String) = apply { this.phone = phone }
        fun lunchTime(lunchTime: String) = apply { this.lunchTime = lunchTime }
        fun isActive(isActive: Boolean) = apply { this.isActive = isActive }
        fun timezone(timezone: String) = apply { this.timezone = timezone }
        fun weekStart(weekStart: Int) = apply { this.weekStart = weekStart }
        fun address(address: String) = apply { this.address = address }
        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode }
        fun latitude(latitude: String) = apply { this.latitude = latitude }
        fun longitude(longitude: String) = apply { this.longitude = longitude }
        fun checkInDiameter(checkInDiameter: String) = apply { this.checkInDiameter = checkInDiameter }
        fun dateFormat(dateFormat: String) = apply { this.dateFormat = dateFormat }
        fun timeFormat(timeFormat: String) = apply { this.timeFormat = timeFormat }
        fun showWeeksNumber(showWeeksNumber: Boolean) = apply { this.showWeeksNumber = showWeeksNumber }
        fun totalChildren(totalChildren: Int) = apply { this.totalChildren = totalChildren }
        fun totalCheckInChildren(totalCheckInChildren: Int) = apply { this.totalCheckInChildren = totalCheckInChildren }
        fun totalClass(totalClass: Int) = apply { this.totalClass = totalClass }
        fun totalStaff(totalStaff: Int) = apply { this.totalStaff = totalStaff }
        fun totalCheckInStaff(totalCheckInStaff: Int) = apply { this.totalCheckInStaff = totalCheckInStaff }
        /**
         * This setter is named instituteSettings while the field and constructor parameter are
         * institutionSettings; callers must use the setter's name.
         */
        fun instituteSettings(institutionSettings: RealmList<InstituteSettingsRealm>) = apply { this.institutionSettings = institutionSettings }
        fun curriculum(curriculum: CurriculumRealm?) = apply { this.curriculum = curriculum }
        fun currency(currency: CurrencyRealm?) = apply { this.currency = currency }
        fun limitedWeeksNumber(limitedWeeksNumber: Int) = apply { this.limitedWeeksNumber = limitedWeeksNumber }
        fun manageContactsDisabled(manageContactsDisabled: Boolean) = apply { this.manageContactsDisabled = manageContactsDisabled }
        fun manageChildProfileDisabled(manageChildProfileDisabled: Boolean) = apply { this.manageChildProfileDisabled = manageChildProfileDisabled }
        fun canCheckInChild(canCheckInChild: Boolean) = apply { this.canCheckInChild = canCheckInChild }
        fun isCommentsEnabled(isCommentsEnabled: Boolean) = apply { this.isCommentsEnabled = isCommentsEnabled }
        fun isParentToStaffEnabled(isParentToStaffEnabled: Boolean) = apply { this.isParentToStaffEnabled = isParentToStaffEnabled }
        fun countryCode(countryCode: String) = apply { this.countryCode = countryCode }
        fun isParentPayEnabled(isParentPayEnabled: Boolean) = apply { this.isParentPayEnabled = isParentPayEnabled }
        fun parentToChannelsEnabled(parentToChannelsEnabled: Boolean) = apply { this.parentToChannelsEnabled = parentToChannelsEnabled }

        /**
         * Arguments go in by position, so their order must match the constructor exactly. Many
         * neighbours share a type, such as latitude and longitude (both String) or totalStaff and
         * totalCheckInStaff (both Int), so a swap would still compile and store values in the
         * wrong fields. Each call creates a new unmanaged object, and the builder keeps its state
         * for reuse.
         */
        override fun build() = InstitutionModelRealm(
            id, countryId, cityId, companyId, name, avatar, website, contactPerson, email, phone,
            lunchTime, isActive, timezone, weekStart, address, street, zipCode, latitude, longitude,
            checkInDiameter, dateFormat, timeFormat, showWeeksNumber, totalChildren,
            totalCheckInChildren, totalClass, totalStaff, totalCheckInStaff, institutionSettings,
            curriculum, currency, limitedWeeksNumber, manageContactsDisabled,
            manageChildProfileDisabled, canCheckInChild, isCommentsEnabled, isParentToStaffEnabled,
            countryCode, isParentPayEnabled, parentToChannelsEnabled
        )
    }
}
