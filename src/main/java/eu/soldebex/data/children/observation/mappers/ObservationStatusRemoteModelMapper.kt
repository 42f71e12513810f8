/*
 * Turns an ObservationStatusRemote into a domain ObservationStatus and reformats its date on the
 * way. DateTimeParser first converts the server date string into a Long, which DateFormatter then
 * renders in the child development format.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ObservationStatus
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ObservationStatusRemote

class ObservationStatusRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val dateFormatter: DateFormatter
) : ModelMapper<ObservationStatusRemote, ObservationStatus> {

    override fun mapFrom(from: ObservationStatusRemote): ObservationStatus =
        ObservationStatus.Builder()
            .name(from.name.orEmpty())
            .date(from.date?.parseDate()?.formatDate() ?: "")
            .key(from.key.orEmpty())
            .build()

    override fun mapTo(to: ObservationStatus): ObservationStatusRemote = TODO("not implemented")

    private fun String.parseDate() = dateTimeParser.convertFromServerDate(this)

    private fun Long.formatDate() = dateFormatter.formatToChildDevelopmentFormant(this)
}
