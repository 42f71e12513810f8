/*
 * Postal address with an optional country and city. Builder starts from the same defaults as the
 * data class, so an unset street or zipCode is empty and an unset country or city stays null.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * country and city stay null when the server sends none.
 */
data class AddressModel(
    val street: String = "",
    val zipCode: String = "",
    val country: Country? = null,
    val city: City? = null
) {

    class Builder : IBuilder<AddressModel> {
        private var street: String = ""
        private var zipCode: String = ""
        private var country: Country? = null
        private var city: City? = null

        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode }
        fun country(country: Country?) = apply { this.country = country }
        fun city(city: City?) = apply { this.city = city }

        /**
         * street comes before zipCode in the constructor; both are Strings, so this order matters.
         */
        override fun build(): AddressModel = AddressModel(street, zipCode, country, city)
    }
}
