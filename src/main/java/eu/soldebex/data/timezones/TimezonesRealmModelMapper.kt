/*
 * Copies a timezone's key and value between the Realm entity and the domain Timezone, in both
 * directions, with nothing else stored.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Timezone

import eu.soldebex.data.realm.entities.TimezoneRealm

internal class TimezonesRealmModelMapper : ModelMapper<TimezoneRealm, Timezone> {

    override fun mapFrom(from: TimezoneRealm): Timezone = Timezone(key = from.key, value = from.value)

    override fun mapTo(to: Timezone): TimezoneRealm = TimezoneRealm(key = to.key, value = to.value)
}
