/*
 * Maps a remote newsfeed entry to the domain newsfeed, carrying over only its id.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildJourneyNewsfeed

import eu.soldebex.data.entities.ChildJourneyNewsfeedRemote

class TwoYearsNewsFeedMapper : ModelMapper<ChildJourneyNewsfeedRemote, ChildJourneyNewsfeed> {
    override fun mapFrom(from: ChildJourneyNewsfeedRemote): ChildJourneyNewsfeed {
        // A null id becomes an empty string, and no other remote field is read.
        return ChildJourneyNewsfeed.Builder()
            .id(from.id ?: "")
            .build()
    }

    override fun mapTo(to: ChildJourneyNewsfeed): ChildJourneyNewsfeedRemote {
        TODO("not implemented")
    }
}
