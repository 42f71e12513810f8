/*
 * Converts timezones to and from their view form by copying key and value, so a round trip keeps
 * both.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Timezone

import eu.soldebex.android.app.entities.TimezoneView

class TimezoneViewModelMapper : ModelMapper<Timezone, TimezoneView> {

    override fun mapFrom(from: Timezone): TimezoneView = TimezoneView(key = from.key, value = from.value)

    override fun mapTo(to: TimezoneView): Timezone = Timezone(key = to.key, value = to.value)
}
