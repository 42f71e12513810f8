/*
 * Converts an event reply between the request body and the domain model, handing each attending
 * child to the injected mapper.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.UserReplyModel
import eu.soldebex.data.entities.AttendingChildrenRemote
import eu.soldebex.data.entities.UserReplyRequest

class UserReplyRequestModelMapper(
    private val attendingChildrenMapper: ModelMapper<AttendingChildrenRemote, AttendingChildren>
) : ModelMapper<UserReplyRequest, UserReplyModel> {

    /**
     * Null counts become "". The nullable child list is passed to mapFromWith as it is.
     */
    override fun mapFrom(from: UserReplyRequest): UserReplyModel = UserReplyModel(
        extraChildrenCount = from.extraChildren.orEmpty(),
        extraAdultCount = from.extraAdults.orEmpty(),
        attendingChildren = mapFromWith(from.children, attendingChildrenMapper)
    )

    /**
     * Counts are copied unchanged and children are mapped back with mapToWith. A round trip
     * therefore turns null counts into "", e.g. extraAdults null goes to "" and is sent as "".
     */
    override fun mapTo(to: UserReplyModel): UserReplyRequest = UserReplyRequest(
        extraChildren = to.extraChildrenCount,
        extraAdults = to.extraAdultCount,
        children = to.attendingChildren.mapToWith(attendingChildrenMapper)
    )
}
