/*
 * Turns a server status entry into the domain status model. Its text becomes the name, and its
 * code and extra strings become integer ids through fixed lookup tables. The server timestamp is
 * parsed and then formatted for display. A nested closing status is mapped by this same instance,
 * so a chain of closings yields a matching chain of domain models.
 */
package eu.soldebex.data.classes.comments.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.classes.comments.entities.StatusCommentModel
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.classes.comments.entities.StatusCommentModelRemote

/**
 * The injected parser turns the server date string into the value that the injected formatter
 * renders for display.
 */
class StatusCommentModelRemoteMapper(private val dateTimeParser: DateTimeParser,
                                     private val dateFormatter: DateFormatter) :
    UniModelMapper<StatusCommentModelRemote, StatusCommentModel> {
    override fun mapFrom(from: StatusCommentModelRemote): StatusCommentModel {
        // A null datetime becomes an empty string before parsing, and a null parse result passes
        // -1 to formatDisplayTime, leaving the formatter to show that value. For example, code
        // "mood" with extra "happy" gives type 24 and extra 0, while "diaper_change" with "wet"
        // also gives extra 0, so the extra id only has meaning alongside the type.
        return StatusCommentModel(
            name = from.text ?: "",
            type = mapItemStatus(from.code),
            extra = mapItemExtra(from.extra),
            creator = from.creator ?: "",
            statusTime = dateFormatter.formatDisplayTime(dateTimeParser.convertFromServerDate(from.statusDatetime.orEmpty()) ?: -1),
            comment = from.comment ?: "",
            closingStatus = from.closingStatus?.mapFromWith(this)
        )
    }

    // Server status code to status type id, -1 when unknown
    private fun mapItemStatus(contentType: String?): Int =
        when(contentType) {
            "meal" -> 3
            "child_sleep" -> 4
            "child_wake_up" -> 5
            "child_sick" -> 6
            "child_vacation" -> 7
            "toilet_visit" -> 8
            "ouch" -> 9
            "has_child_sick" -> 10
            "on_bus" -> 13
            "off_bus" -> 14
            "on_trip" -> 15
            "off_trip" -> 16
            "diaper_change" -> 17
            "on_meeting" -> 18
            "off_meeting" -> 19
            "mood" -> 24
            else -> -1
        }

    // Diaper change and mood details share the same id range, -1 when unknown
    private fun mapItemExtra(contentType: String?): Int =
        when(contentType) {
            "wet" -> 0
            "dry" -> 1
            "bm" -> 2
            "content" -> 1
            "happy" -> 0
            "fussy" -> 2
            "sleepy" -> 3
            else -> -1
        }
}
