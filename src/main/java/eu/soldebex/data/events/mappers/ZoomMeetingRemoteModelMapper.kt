/*
 * Converts Zoom meeting data between the nullable remote model and the domain model.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ZoomMeetingModel
import eu.soldebex.data.entities.ZoomMeetingRemoteModel

class ZoomMeetingRemoteModelMapper : ModelMapper<ZoomMeetingRemoteModel, ZoomMeetingModel> {

    /**
     * Each absent field becomes "", so the domain model never holds null. For example, a response
     * with only meeting_url gives an empty id, meetingID and password.
     */
    override fun mapFrom(from: ZoomMeetingRemoteModel): ZoomMeetingModel = ZoomMeetingModel(
        id = from.id.orEmpty(),
        meetingURL = from.meetingURL.orEmpty(),
        meetingID = from.meetingID.orEmpty(),
        meetingPassword = from.meetingPassword.orEmpty()
    )

    /**
     * Copies the four fields back unchanged.
     */
    override fun mapTo(to: ZoomMeetingModel): ZoomMeetingRemoteModel = ZoomMeetingRemoteModel(
        id = to.id,
        meetingURL = to.meetingURL,
        meetingID = to.meetingID,
        meetingPassword = to.meetingPassword
    )
}
