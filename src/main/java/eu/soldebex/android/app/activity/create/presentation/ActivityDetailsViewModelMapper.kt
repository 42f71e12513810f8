/*
 * Converts activity details both ways between the domain model and the screen model. mapFrom turns
 * the server's date and time strings into display text through dateFormatter and into millisecond
 * values through dateTimeParser. mapTo turns the screen's milliseconds back into server strings
 * and reduces recipients to their IDs. Both directions depend only on the three injected
 * collaborators and keep no state of their own.
 */
package eu.soldebex.android.app.activity.create.presentation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.Recipient

import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.datetime.DateTimeParser

class ActivityDetailsViewModelMapper(
  var recipientViewModelMapper: ModelMapper<Recipient, RecipientView>,
  var dateFormatter: DateFormatter,
  var dateTimeParser: DateTimeParser,
) :
  ModelMapper<ActivityDetailsModel, ActivityDetailsModelView> {

  /**
   * Only the identity, text, photo, reminder flag, recipient IDs, institution and the three
   * converted date and time values are carried back; the view's display strings, counts and
   * canDelete are not read. A conversion that returns null becomes an empty string through orEmpty
   * instead of null.
   */
  override fun mapTo(to: ActivityDetailsModelView): ActivityDetailsModel {
    return ActivityDetailsModel.Builder()
      .id(to.id)
      .title(to.title)
      .description(to.description)
      .date(dateTimeParser.convertToServerDate(to.dateMillis).orEmpty())
      .startTime(
        dateTimeParser.convertToServerTime(
          time = to.startTimeMillis,
          options = DateTimeParser.TimeOptions(
            applyInstituteTime = true
          )
        ).orEmpty()
      )
      .endTime(
        dateTimeParser.convertToServerTime(
          time = to.endTimeMillis,
          options = DateTimeParser.TimeOptions(
            applyInstituteTime = true
          )
        ).orEmpty()
      )
      .photo(to.photo)
      .isReminder(to.rsvp)
      .recipientsIDs(to.recipients.map { it.id })
      .institutionID(to.institutionId)
      .build()
  }

  override fun mapFrom(from: ActivityDetailsModel): ActivityDetailsModelView {
    // Every formatter call reads the raw server strings: date feeds the date, day, weekday and
    // month fields, and the two times feed their display times. When parsing returns null, the
    // time millis fall back to 0 and the date millis fall back to -1.
    return ActivityDetailsModelView.Builder()
      .id(from.id)
      .institutionID(from.institutionID)
      .title(from.title)
      .description(from.description)
      .date(dateFormatter.formatDisplayDate(from.date))
      .startTime(from.startTime)
      .endTime(from.endTime)
      .photo(from.photo)
      .isReminder(from.isReminder)
      .recipients(
        mapFromWith(from.recipients, recipientViewModelMapper).toMutableList()
      )
      .remainingRecipients(from.remainingRecipients)
      .totalInvitedChildren(from.totalInvitedChildren)
      .totalInvitedAdults(from.totalInvitedAdults)
      .dayOfWeek(dateFormatter.getDay(from.date))
      .dayNameDisplay(dateFormatter.getDayOfWeek(from.date))
      .monthNameDisplay(dateFormatter.getMonthName(from.date))
      .startDateDisplay(dateFormatter.formatDisplayTime(from.startTime))
      .endDateDisplay(dateFormatter.formatDisplayTime(from.endTime))
      .startTimeMillis(dateTimeParser.convertFromServerTime(from.startTime) ?: 0)
      .endTimeMillis(dateTimeParser.convertFromServerTime(from.endTime) ?: 0)
      .dateMillis(dateTimeParser.convertFromServerDate(from.date) ?: -1)
      .canDelete(from.canDelete)
      .build()
  }
}
