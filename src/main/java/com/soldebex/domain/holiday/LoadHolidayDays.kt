/*
 * Builds the calendar of holiday days between two dates for the current institute. It reads dates
 * and options from a params map, fetches the institute's closing days for that range, builds one
 * day per calendar date with saved and closing details merged in, then pads the first week.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClosingDay
import com.soldebex.domain.entities.Days
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.PeriodType

class LoadHolidayDays(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val closingDaysDataSource: ClosingDaysDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<Days>(threadExecutor, postThreadExecutor) {


  override fun buildUseCaseSingle(params: Params): Single<Days> {
    // Here sessionManager is the institute emitted by currentInstitute; its id scopes the
    // closing-day query and its weekStart sets the week padding.
    return sessionManager.currentInstitute.flatMap { sessionManager ->
      val startDate = params.map["start_date"] as? Long as Long
      val endDate = params.map["end_date"] as? Long as Long
      // The days and with_weekends entries are optional and default to no saved days and false.
      val days: List<HolidayDay> =
        if (params.map.containsKey("days")) params.map["days"] as? List<HolidayDay> as List<HolidayDay> else emptyList()
      val withWeekends: Boolean = if (params.map.containsKey("with_weekends")) params.map["with_weekends"] as? Boolean as Boolean else false
      closingDaysDataSource.loadClosingDaysBetween(sessionManager.id, startDate, endDate, withWeekends).flatMap {
        return@flatMap Single.just(createDaysWithClosingDays(startDate, endDate, it, days, sessionManager.weekStart))
      }
    }
  }
}

private fun createDaysWithClosingDays(
  startDate: Long,
  endDate: Long,
  closingDays: List<ClosingDay>,
  savedDays: List<HolidayDay>,
  weekStart: Int
): Days {
  // The count includes both ends: a start of Monday 00:00 and an end of Wednesday 00:00 give a
  // difference of 2, so 3 days.
  val days = getDaysCount(startDate, endDate) + 1
  val builder = Days.Builder().startDate(startDate).endDate(endDate)
  for (i in 0 until days) {
    val time = DateTime.now().withMillis(startDate).withTimeAtStartOfDay().plusDays(i)
    val dayBuilder = HolidayDay.Builder().date(time.millis)
    // A saved day matches only on exact millis, so a saved date that is not at local start of day
    // is ignored.
    val findFirst = savedDays.find {
      it.date == time.millis
    }
    findFirst?.run {
      dayBuilder.enabled(findFirst.enabled)
      dayBuilder.comment(findFirst.comment)
    }
    val filter = closingDays.find {
      val dateTime = DateTime.now().withMillis(it.date).withTimeAtStartOfDay()
      dateTime.millis == time.millis
    }
    // This runs after the saved settings are applied, so a closing reason replaces any saved
    // comment.
    filter?.run { dayBuilder.closed(true).comment(filter.reason).closedType(filter.type) }
    dayBuilder.selected(true)
    builder.addDay(dayBuilder.build())
  }
  return addPreviousDays(builder, startDate, weekStart)
}

// Pads the start of the first week with closed, unselectable placeholder days
fun addPreviousDays(days: Days.Builder, startDate: Long, weekStart: Int): Days {
  val date = LocalDate(startDate)
  // Joda numbers Monday 1 to Sunday 7. With weekStart 1 and a Wednesday start, 3 - 1 gives 2
  // placeholders, while a start on or before weekStart gets none.
  if (date.dayOfWeek > weekStart) {
    val prevCount = date.dayOfWeek - weekStart
    for (i in 0 until prevCount) {
      days.addDay(
        i, HolidayDay.Builder().date(startDate).closed(true).selected(false).enabled(false).build()
      )
    }
  }
  return days.build()
}

private fun getDaysCount(startDate: Long, endDate: Long): Int {
  val startDateTime = DateTime.now().withMillis(startDate)
  val endDateTime = DateTime.now().withMillis(endDate)
  return getDaysDifference(startDateTime, endDateTime)
}

/**
 * Counts whole calendar days in the start's zone, truncating partial days, so a gap of 23 hours
 * without a daylight-saving change counts as zero; an end before the
 * start throws from Interval.
 */
private fun getDaysDifference(startDateTime: DateTime, endDateTime: DateTime) =
  Interval(startDateTime, endDateTime).toPeriod(PeriodType.days()).days
