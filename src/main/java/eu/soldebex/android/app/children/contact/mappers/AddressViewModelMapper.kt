package eu.soldebex.android.app.children.contact.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AddressModel
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country

import eu.soldebex.android.app.entities.AddressModelView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView

/**
 * A contact's address between its view (from) and its model (to); a missing country or city of
 * the model becomes an empty one in the view.
 */
class AddressViewModelMapper : ModelMapper<AddressModelView, AddressModel> {

    override fun mapFrom(from: AddressModelView): AddressModel = AddressModel(
        street = from.street,
        zipCode = from.zipCode,
        country = Country(id = from.country.id, name = from.country.name, code = from.country.code),
        city = City(id = from.city.id, name = from.city.name)
    )

    override fun mapTo(to: AddressModel): AddressModelView = AddressModelView(
        street = to.street,
        zipCode = to.zipCode,
        country = to.country?.let { CountryView(it.id, it.name, it.code) } ?: CountryView(),
        city = to.city?.let { CityView(it.id, it.name) } ?: CityView()
    )
}
