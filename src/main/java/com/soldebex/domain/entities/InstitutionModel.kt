/*
 * Defines the institution entity as an immutable data class, plus a mutable Builder that fills the
 * same forty fields one setter at a time. Callers chain setters, each of which overwrites one
 * private field and returns the builder, and then call build, which copies every field into the
 * constructor by name. A field that is never set keeps the builder's default, and every default
 * matches the data class default, so a Builder with no setters called builds an object equal to
 * InstitutionModel(). TestBuilder wraps the Builder to produce one fixed institution.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * An institution the user belongs to, with its settings and counters. Location values are kept as
 * the strings the server sends; weekStart is the day index the week starts on.
 */
data class InstitutionModel(
    val id: String = "",
    val countryId: String = "",
    val cityId: String = "",
    val companyId: String = "",
    val name: String = "",
    val avatar: String = "",
    val website: String = "",
    val contactPerson: String = "",
    val email: String = "",
    val phone: String = "",
    val lunchTime: String = "",
    val isActive: Boolean = false,
    val timezone: String = "",
    val weekStart: Int = 0,
    val address: String = "",
    val street: String = "",
    val zipCode: String = "",
    val latitude: String = "",
    val longitude: String = "",
    val checkInDiameter: String = "",
    val dateFormat: String = "",
    val timeFormat: String = "",
    val showWeekNumbers: Boolean = false,
    val totalChildren: Int = 0,
    val totalCheckInChildren: Int = 0,
    val totalClass: Int = 0,
    val totalStaff: Int = 0,
    val totalCheckInStaff: Int = 0,
    val institutionSettings: List<InstituteSettings> = emptyList(),
    val curriculum: Curriculum? = null,
    val currency: Currency? = null,
    val limitedWeeksNumber: Int = 0,
    val manageChildProfileDisabled: Boolean = false,
    val manageContactsDisabled: Boolean = false,
    val canCheckInChild: Boolean = true,
    val isCommentsEnabled: Boolean = true,
    val isParentToStaffEnabled: Boolean = false,
    val countryCode: String = "",
    val isParentPayEnabled: Boolean = false,
    val parentToChannelsEnabled: Boolean = false
) {

    /**
     * A single Builder can be reused: build reads the current fields on each call, so later setter
     * calls affect only instances built afterwards and leave ones already built unchanged.
     */
    class Builder : IBuilder<InstitutionModel> {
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
        /**
         * Time, zone and format settings are plain strings that the builder neither parses nor
         * checks, so any value given reaches the model unchanged.
         */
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
        private var showWeekNumbers: Boolean = false
        /**
         * Counters default to 0 and are not cross-checked, so a check-in total larger than its
         * overall total passes through build unchanged.
         */
        private var totalChildren: Int = 0
        private var totalCheckInChildren: Int = 0
        private var totalClass: Int = 0
        private var totalStaff: Int = 0
        private var totalCheckInStaff: Int = 0
        private var institutionSettings: List<InstituteSettings> = emptyList()
        /**
         * curriculum and currency are the only nullable fields; null is their default, and build
         * passes it through as is.
         */
        private var curriculum: Curriculum? = null
        private var currency: Currency? = null
        private var limitedWeeksNumber: Int = 0
        private var manageChildProfileDisabled: Boolean = false
        private var manageContactsDisabled: Boolean = false
        /**
         * canCheckInChild and isCommentsEnabled are the only flags that default to true, matching
         * the data class; every other Boolean starts false.
         */
        private var canCheckInChild: Boolean = true
        private var isCommentsEnabled: Boolean = true
        private var isParentToStaffEnabled: Boolean = false
        /**
         * countryCode is a separate string from countryId, and the builder does not derive either
         * one from the other.
         */
        private var countryCode: String = ""
        private var isParentPayEnabled: Boolean = false
        private var parentToChannelsEnabled: Boolean = false

        /**
         * Each setter assigns one field and returns this builder through apply, so calls can be
         * chained; calling the same setter twice keeps the last value.
         */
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
        /**
         * weekStart is stored as given, with no check that it falls within a week's day indices.
         */
        fun weekStart(weekStart: Int) = apply { this.weekStart = weekStart }
        fun address(address: String) = apply { this.address = address }
        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode }
        fun latitude(latitude: String) = apply { this.latitude = latitude }
        fun longitude(longitude: String) = apply { this.longitude = longitude }
        fun checkInDiameter(checkInDiameter: String) = apply { this.checkInDiameter = checkInDiameter }
        fun dateFormat(dateFormat: String) = apply { this.dateFormat = dateFormat }
        fun timeFormat(timeFormat: String) = apply { this.timeFormat = timeFormat }
        fun showWeekNumbers(showWeekNumbers: Boolean) = apply { this.showWeekNumbers = showWeekNumbers }
        fun totalChildren(totalChildren: Int) = apply { this.totalChildren = totalChildren }
        fun totalCheckInChildren(totalCheckInChildren: Int) = apply { this.totalCheckInChildren = totalCheckInChildren }
        fun totalClass(totalClass: Int) = apply { this.totalClass = totalClass }
        fun totalStaff(totalStaff: Int) = apply { this.totalStaff = totalStaff }
        fun totalCheckInStaff(totalCheckInStaff: Int) = apply { this.totalCheckInStaff = totalCheckInStaff }
        /**
         * The list is stored by reference, not copied, so the built model holds the same list
         * object the caller passed in.
         */
        fun institutionSettings(institutionSettings: List<InstituteSettings>) = apply { this.institutionSettings = institutionSettings }
        /**
         * Accepts null, which clears any value set earlier.
         */
        fun curriculum(curriculum: Curriculum?) = apply { this.curriculum = curriculum }
        fun currency(currency: Currency?) = apply { this.currency = currency }
        fun limitedWeeksNumber(limitedWeeksNumber: Int) = apply { this.limitedWeeksNumber = limitedWeeksNumber }
        fun manageChildProfileDisabled(manageChildProfileDisabled: Boolean) = apply { this.manageChildProfileDisabled = manageChildProfileDisabled }
        fun manageContactsDisabled(manageContactsDisabled: Boolean) = apply { this.manageContactsDisabled = manageContactsDisabled }
        fun canCheckInChild(canCheckInChild: Boolean) = apply { this.canCheckInChild = canCheckInChild }
        fun isCommentsEnabled(isCommentsEnabled: Boolean) = apply { this.isCommentsEnabled = isCommentsEnabled }
        fun isParentToStaffEnabled(isParentToStaffEnabled: Boolean) = apply { this.isParentToStaffEnabled = isParentToStaffEnabled }
        fun countryCode(countryCode: String) = apply { this.countryCode = countryCode }
        fun isParentPayEnabled(isParentPayEnabled: Boolean) = apply { this.isParentPayEnabled = isParentPayEnabled }
        fun parentToChannelsEnabled(parentToChannelsEnabled: Boolean) = apply { this.parentToChannelsEnabled = parentToChannelsEnabled }

        /**
         * Passes every field by name, so reordering the constructor parameters cannot swap values.
         * A new field needs a data class parameter, a private var, a setter and an entry here; if
         * the entry here is missing, the field silently stays at its default.
         */
        override fun build() = InstitutionModel(
            id = id,
            countryId = countryId,
            cityId = cityId,
            companyId = companyId,
            name = name,
            avatar = avatar,
            website = website,
            contactPerson = contactPerson,
            email = email,
            phone = phone,
            lunchTime = lunchTime,
            isActive = isActive,
            timezone = timezone,
            weekStart = weekStart,
            address = address,
            street = street,
            zipCode = zipCode,
            latitude = latitude,
            longitude = longitude,
            checkInDiameter = checkInDiameter,
            dateFormat = dateFormat,
            timeFormat = timeFormat,
            showWeekNumbers = showWeekNumbers,
            totalChildren = totalChildren,
            totalCheckInChildren = totalCheckInChildren,
            totalClass = totalClass,
            totalStaff = totalStaff,
            totalCheckInStaff = totalCheckInStaff,
            institutionSettings = institutionSettings,
            curriculum = curriculum,
            currency = currency,
            limitedWeeksNumber = limitedWeeksNumber,
            manageChildProfileDisabled = manageChildProfileDisabled,
            manageContactsDisabled = manageContactsDisabled,
            canCheckInChild = canCheckInChild,
            isCommentsEnabled = isCommentsEnabled,
            isParentToStaffEnabled = isParentToStaffEnabled,
            countryCode = countryCode,
            isParentPayEnabled = isParentPayEnabled,
            parentToChannelsEnabled = parentToChannelsEnabled
        )
    }

    /**
     * Its only member sits in a companion object, so tests call
     * InstitutionModel.TestBuilder.buildValidInstitution() without creating an instance.
     */
    class TestBuilder {
        companion object {

            /**
             * Sets only id, name, both location ids, email, the active flag, timezone and
             * weekStart (1), using a fresh Builder on each call. Every other field keeps the
             * Builder default, so totals are 0, settings are empty and curriculum is null.
             */
            fun buildValidInstitution() = Builder()
                .id("1")
                .name("Sunflower Nursery")
                .countryId("1")
                .cityId("1")
                .email("office@sunflower.example")
                .isActive(true)
                .timezone("Europe/Stockholm")
                .weekStart(1)
                .build()
        }
    }
}
