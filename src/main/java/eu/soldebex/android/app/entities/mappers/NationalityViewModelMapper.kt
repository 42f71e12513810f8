/*
 * Converts nationalities to and from their view form by copying id and name, so a round trip
 * through mapFrom and mapTo keeps both fields.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Nationality

import eu.soldebex.android.app.entities.NationalityView

class NationalityViewModelMapper : ModelMapper<Nationality, NationalityView> {

    override fun mapFrom(from: Nationality): NationalityView = NationalityView(id = from.id, name = from.name)

    override fun mapTo(to: NationalityView): Nationality = Nationality(id = to.id, name = to.name)
}
