/*
 * Copies id, name and type from a stored RecipientsRealm into a domain Recipients, holding no
 * state.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Recipients

import eu.soldebex.data.realm.entities.RecipientsRealm

class LocalRecipientModelMapper : ModelMapper<RecipientsRealm, Recipients> {

    override fun mapFrom(from: RecipientsRealm): Recipients {
        // Positional arguments, so the Recipients constructor must keep the id, name, type order.
        return Recipients(from.id, from.name, from.type)
    }

    override fun mapTo(to: Recipients): RecipientsRealm {
        TODO("not implemented")
    }

}
