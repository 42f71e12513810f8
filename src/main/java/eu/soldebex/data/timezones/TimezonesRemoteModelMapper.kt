/*
 * Turns a map of timezone keys to values into a list of Timezone objects, one per entry, in the
 * map's iteration order.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Timezone

internal class TimezonesRemoteModelMapper : ModelMapper<Map<String, String>, List<Timezone>> {

    override fun mapFrom(from: Map<String, String>): List<Timezone> {
        // Presizing to the map size avoids regrowth.
        val result = ArrayList<Timezone>(from.size)

        for (entry in from) {
            result.add(Timezone.Builder().key(entry.key).value(entry.value).build())
        }

        return result
    }

    override fun mapTo(to: List<Timezone>): Map<String, String> {
        TODO("not implemented")
    }
}
