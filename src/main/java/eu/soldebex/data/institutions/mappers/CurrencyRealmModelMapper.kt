/*
 * Converts a currency between its Realm-stored form and its domain form, copying id, name, symbol
 * and country in both directions.
 */
package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Currency
import eu.soldebex.data.realm.entities.CurrencyRealm

class CurrencyRealmModelMapper : ModelMapper<CurrencyRealm, Currency> {

    override fun mapFrom(from: CurrencyRealm): Currency = Currency.Builder()
        .id(from.id)
        .name(from.name)
        .symbol(from.symbol)
        .country(from.country)
        .build()

    /**
     * The arguments are positional, so their order must match the CurrencyRealm constructor.
     */
    override fun mapTo(to: Currency): CurrencyRealm = CurrencyRealm(to.id, to.name, to.symbol, to.country)
}
