/*
 * Maps an age range's from and to values between server and domain forms. Nulls from the server
 * become empty strings.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AgeRange
import eu.soldebex.data.entities.AgeRangeRemote

class AgeRangeRemoteModelMapper : ModelMapper<AgeRangeRemote, AgeRange> {

    override fun mapFrom(from: AgeRangeRemote): AgeRange = AgeRange(from = from.from.orEmpty(), to = from.to.orEmpty())

    override fun mapTo(to: AgeRange): AgeRangeRemote = AgeRangeRemote(from = to.from, to = to.to)
}
