/*
 * Converts a domain request for creating a child activity into its remote body, using a media
 * mapper for attachments and the date parser for the deadline.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.CreateChildActivityRequestRemote

/**
 * Recipients are sent as ids; a deadline of -1 (none) is left out.
 */
class CreateChildActivityRequestRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<CreateChildActivityRequest, CreateChildActivityRequestRemote> {

    /**
     * Each recipient is reduced to its id, keeping list order. Any negative deadline, not only -1,
     * becomes null. For example, -1 gives null while 0 is formatted as a server date, so zero
     * counts as a real deadline.
     */
    override fun mapFrom(from: CreateChildActivityRequest): CreateChildActivityRequestRemote =
        CreateChildActivityRequestRemote(
            title = from.title,
            description = from.description,
            recipients = from.recipients.map { it.id },
            attachments = from.attachments.mapToWith(mediaRemoteModelMapper),
            deadline = if (from.deadLine < 0) null else dateTimeParser.convertToServerDate(from.deadLine)
        )
}
