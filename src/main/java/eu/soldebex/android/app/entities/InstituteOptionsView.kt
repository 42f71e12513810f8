/*
 * Read-only settings of one institute: contact and address data, country, city and timezone
 * objects, company link, week start, location, check-in diameter, date and time formats and edit
 * permission. The nested Builder keeps a private copy of each field with the same default as the
 * constructor, and build passes all twenty-two positionally.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * latitude, longitude and checkInDiameter are Strings, so any numeric use has to parse them first.
 */
data class InstituteOptionsView(
    val id: String = "",
    val name: String = "",
    val contactPerson: String = "",
    val street: String = "",
    val zipCode: String = "",
    val country: CountryView = CountryView(),
    val city: CityView = CityView(),
    val email: String = "",
    val website: String = "",
    val phone: String = "",
    val companyId: String = "",
    val companyName: String = "",
    val timezone: TimezoneView = TimezoneView(),
    val weekStart: Int = -1,
    val latitude: String = "",
    val longitude: String = "",
    val checkInDiameter: String = "",
    val dateFormat: String = "",
    val timeFormat: String = "",
    val showWeeksNumber: Boolean = false,
    val avatar: String = "",
    val canEdit: Boolean = false
) {

    /**
     * Each setter returns the builder through apply, so calls chain; a builder with nothing set
     * builds a value equal to InstituteOptionsView().
     */
    class Builder : IBuilder<InstituteOptionsView> {
        private var id: String = ""
        private var name: String = ""
        private var contactPerson: String = ""
        private var street: String = ""
        private var zipCode: String = ""
        private var country: CountryView = CountryView()
        private var city: CityView = CityView()
        private var email: String = ""
        private var website: String = ""
        private var phone: String = ""
        private var companyId: String = ""
        private var companyName: String = ""
        private var timezone: TimezoneView = TimezoneView()
        /**
         * Starts at -1 like the constructor default, so a weekStart that is never set is still -1
         * after build.
         */
        private var weekStart: Int = -1
        private var latitude: String = ""
        private var longitude: String = ""
        private var checkInDiameter: String = ""
        private var dateFormat: String = ""
        private var timeFormat: String = ""
        private var showWeeksNumber: Boolean = false
        private var avatar: String = ""
        private var canEdit: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun contactPerson(contactPerson: String) = apply { this.contactPerson = contactPerson }
        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode }
        /**
         * country, city and timezone take whole view objects, not ids.
         */
        fun country(country: CountryView) = apply { this.country = country }
        fun city(city: CityView) = apply { this.city = city }
        fun email(email: String) = apply { this.email = email }
        fun website(website: String) = apply { this.website = website }
        fun phone(phone: String) = apply { this.phone = phone }
        fun companyId(companyId: String) = apply { this.companyId = companyId }
        fun companyName(companyName: String) = apply { this.companyName = companyName }
        fun timezone(timezone: TimezoneView) = apply { this.timezone = timezone }
        fun weekStart(weekStart: Int) = apply { this.weekStart = weekStart }
        fun latitude(latitude: String) = apply { this.latitude = latitude }
        fun longitude(longitude: String) = apply { this.longitude = longitude }
        /**
         * checkInDiameter is kept as text, not a number.
         */
        fun checkInDiameter(checkInDiameter: String) = apply { this.checkInDiameter = checkInDiameter }
        fun dateFormat(dateFormat: String) = apply { this.dateFormat = dateFormat }
        fun timeFormat(timeFormat: String) = apply { this.timeFormat = timeFormat }
        fun showWeeksNumber(showWeeksNumber: Boolean) = apply { this.showWeeksNumber = showWeeksNumber }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        /**
         * canEdit stays false unless it is set, so the permission must be given explicitly.
         */
        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }

        /**
         * Arguments follow the constructor order by position, and many neighbours are Strings,
         * such as latitude and longitude, so swapping two would still compile and mix the values.
         */
        override fun build() = InstituteOptionsView(
            id, name, contactPerson, street, zipCode, country, city, email,
            website, phone, companyId, companyName, timezone, weekStart, latitude, longitude,
            checkInDiameter, dateFormat, timeFormat, showWeeksNumber, avatar, canEdit
        )
    }
}
