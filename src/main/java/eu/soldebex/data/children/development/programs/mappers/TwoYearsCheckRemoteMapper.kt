/*
 * Converts a remote two-year check into the domain model, with the injected author and newsfeed
 * mappers handling the two nested objects. Missing date and status become empty strings, and a
 * missing flag becomes false.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildJourneyNewsfeed
import com.soldebex.domain.entities.TwoYearsAuthor
import com.soldebex.domain.entities.TwoYearsCheck

import eu.soldebex.data.entities.ChildJourneyNewsfeedRemote
import eu.soldebex.data.entities.TwoYearsAuthorRemote
import eu.soldebex.data.entities.TwoYearsCheckRemote

class TwoYearsCheckRemoteMapper(
    private val authorMapper: ModelMapper<TwoYearsAuthorRemote, TwoYearsAuthor>,
    private val childJourneyNewsfeedMapper: ModelMapper<ChildJourneyNewsfeedRemote, ChildJourneyNewsfeed>
) : ModelMapper<TwoYearsCheckRemote, TwoYearsCheck> {
    override fun mapFrom(from: TwoYearsCheckRemote): TwoYearsCheck =
        TwoYearsCheck.Builder()
            .date(from.date ?: "")
            .hasTwoYears(from.has ?: false)
            .newsFeed(from.newsfeed?.mapFromWith(childJourneyNewsfeedMapper) ?: ChildJourneyNewsfeed())
            .twoYearsAuthor(from.twoYearsAuthorRemote?.mapFromWith(authorMapper) ?: TwoYearsAuthor())
            .status(from.observationStatus ?: "")
            .build()

    override fun mapTo(to: TwoYearsCheck): TwoYearsCheckRemote {
        TODO("not implemented")
    }
}
