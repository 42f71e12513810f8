/*
 * Parcelable address view with a blank street and zip code and empty country and city views by
 * default, plus a Builder for filling it field by field.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressModelView(
    val street: String = "",
    val zipCode: String = "",
    val country: CountryView = CountryView(),
    val city: CityView = CityView()
) : Parcelable {

    /**
     * Setters return the builder for chaining. build reads the current values, so one builder can
     * produce several addresses.
     */
    class Builder : IBuilder<AddressModelView> {
        private var street: String = ""
        private var zipCode: String = ""
        private var country: CountryView = CountryView()
        private var city: CityView = CityView()

        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode }
        fun country(country: CountryView) = apply { this.country = country }
        fun city(city: CityView) = apply { this.city = city }

        override fun build() = AddressModelView(street, zipCode, country, city)
    }
}
