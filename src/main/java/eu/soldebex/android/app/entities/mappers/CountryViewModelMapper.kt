package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Country

import eu.soldebex.android.app.entities.CountryView

/**
 * The view has no cities, so a country mapped back has none.
 */
class CountryViewModelMapper : ModelMapper<Country, CountryView> {

    override fun mapFrom(from: Country): CountryView = CountryView(
        id = from.id,
        name = from.name,
        code = from.code
    )

    override fun mapTo(to: CountryView): Country = Country(
        id = to.id,
        name = to.name,
        code = to.code
    )
}
