/*
 * Converts one calendar day item from the server into a CalendarDayItemsModel. Recipients are
 * built inline, and meals go through their own mapper. The zoom meeting goes through a two-way
 * ModelMapper, used here only in its from direction. Date and times stay as the server's text,
 * with no DateTimeParser involved.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarEventModel
import com.soldebex.domain.entities.Recipients
import com.soldebex.domain.entities.ZoomMeetingModel

import eu.soldebex.data.entities.ApetitoMealDetailsRemoteModel
import eu.soldebex.data.entities.CalendarDayItemsRemoteModel
import eu.soldebex.data.entities.ZoomMeetingRemoteModel

/**
 * Missing values become empty strings, lists, zero and false; the flat event fields are gathered
 * into the item's CalendarEventModel.
 */
class CalendarDayItemsRemoteModelMapper(
    private val zoomMeetingRemoteMapper: ModelMapper<ZoomMeetingRemoteModel, ZoomMeetingModel>,
    private val apetitoMealDetailsMapper: UniModelMapper<ApetitoMealDetailsRemoteModel, ApetitoMealDetailsModel>
) : UniModelMapper<CalendarDayItemsRemoteModel, CalendarDayItemsModel> {

    /**
     * A missing zoomMeeting gives a default-constructed ZoomMeetingModel instead of null, whatever
     * isZoomMeeting holds, so the flag and the model have to be read separately.
     */
    override fun mapFrom(from: CalendarDayItemsRemoteModel): CalendarDayItemsModel =
        CalendarDayItemsModel(
            id = from.id ?: "",
            contentType = from.contentType ?: "",
            contentId = from.contentId ?: "",
            title = from.title ?: "",
            date = from.date ?: "",
            description = from.description ?: "",
            startTime = from.startTime ?: "",
            endTime = from.endTime ?: "",
            remainingRecipients = from.remainingRecipients ?: "",
            recipients = from.recipients?.map {
                // Recipients is built by position as id, name, type, avatar. Reordering its
                // constructor parameters would silently swap these strings. Each null part becomes
                // empty text.
                Recipients(it.id ?: "", it.name ?: "", it.type ?: "", it.avatar ?: "")
            } ?: emptyList(),
            isReminder = from.isReminder ?: false,
            note = from.note ?: "",
            closingDayType = from.closingDayType ?: "",
            event = CalendarEventModel(
                totalAdults = from.totalAdults ?: 0,
                totalChildren = from.totalChildren ?: 0,
                totalNoReply = from.totalNoReply ?: 0,
                isRSVP = from.isRSVP ?: false,
                isZoomMeeting = from.isZoomMeeting ?: false,
                zoomMeetingModel = from.zoomMeeting?.mapFromWith(zoomMeetingRemoteMapper) ?: ZoomMeetingModel()
            ),
            meals = from.meals?.mapFromWith(apetitoMealDetailsMapper) ?: emptyList(),
            hasApetito = from.hasApetito ?: false,
            foodPlanID = from.foodPlanID ?: ""
        )
}
