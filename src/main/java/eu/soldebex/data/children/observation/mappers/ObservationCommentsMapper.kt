/*
 * Converts one remote observation comment into ObservationCommentModel: raw type and status
 * strings become enum values, the user goes through the injected user mapper and the server date
 * is parsed by DateTimeParser.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.entities.User
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ObservationCommentItemRemote
import eu.soldebex.data.entities.ObservationCommentUser

class ObservationCommentsMapper(
    val userMapper: ModelMapper<ObservationCommentUser, User>,
    val dateTimeParser: DateTimeParser
) : ModelMapper<ObservationCommentItemRemote, ObservationCommentModel> {

    override fun mapFrom(from: ObservationCommentItemRemote): ObservationCommentModel {
        // Only "status" gives STATUS; "comment", null and any unknown type all become COMMENT.
        // pending maps to ASKED_FOR_REVIEW, published to APPROVE and change_requested to
        // REQUEST_CHANGES, while a null or other status gives NOTHING; visibleStatus keeps the raw
        // name and may be null. dateTime must be present, as the !! throws NullPointerException on
        // null.
        return ObservationCommentModel(
            id = from.id,
            type = when (from.type) {
                "status" -> ObservationCommentModel.TYPE.STATUS
                "comment" -> ObservationCommentModel.TYPE.COMMENT
                else -> ObservationCommentModel.TYPE.COMMENT
            },
            status = when (from.status?.type) {
                "pending" -> ObservationCommentModel.STATUS.ASKED_FOR_REVIEW
                "published" -> ObservationCommentModel.STATUS.APPROVE
                "change_requested" -> ObservationCommentModel.STATUS.REQUEST_CHANGES
                else -> ObservationCommentModel.STATUS.NOTHING
            },
            visibleStatus = from.status?.name,
            user = from.user.mapFromWith(userMapper),
            body = from.body,
            time = dateTimeParser.convertFromServerDate(from.dateTime!!),
            timeText = from.dateTimeText
        )
    }

    override fun mapTo(to: ObservationCommentModel): ObservationCommentItemRemote {
        TODO("not implemented")
    }
}
