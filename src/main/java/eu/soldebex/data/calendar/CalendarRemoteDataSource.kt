/*
 * Fetches calendar data from a remote API and turns the responses into domain models for the
 * calendar data source contract. Each loader calls one CalendarApi endpoint. Inside flatMap it
 * maps the response's data list with one of three injected mappers, then passes the resulting
 * Single through callSingle from the base class. Month overview and day loaders treat a missing
 * data list as an empty result. The week loaders instead emit ParseResponseException, and they
 * route mapping through mapCalenderData, which also writes the requested year onto each week
 * model.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.calendar.CalendarDataSource
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.exceptions.ParseResponseException

import eu.soldebex.core.domain.extension.valueOrNull
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CalendarDayItemsRemoteModel
import eu.soldebex.data.entities.CalendarMonthOverviewResponse
import eu.soldebex.data.entities.CalendarWeekRemoteModel

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps no mutable state of its own, so each result depends only on the endpoint response and on
 * which injected mapper handles that response type.
 */
internal class CalendarRemoteDataSource(
	private val calendarApi: CalendarApi,
	private val calenderWeekRemoteModelModelMapper: UniModelMapper<CalendarWeekRemoteModel, CalendarWeekModel>,
	private val calendarMonthOverviewRemoteMapper: UniModelMapper<CalendarMonthOverviewResponse, CalendarMonthOverviewModel>,
	private val calendarDayItemsRemoteModelMapper: UniModelMapper<CalendarDayItemsRemoteModel, CalendarDayItemsModel>
) : BaseRemoteDataSource(), CalendarDataSource {

	override fun loadMyCalendarMonthOverview(institutionId: String, months: String, childId: String?): Single<List<CalendarMonthOverviewModel>> {
		// A null data field becomes an empty list through orEmpty, so subscribers see success with
		// no items rather than an error. Single.just wraps a list that is already mapped, so the
		// mapping itself runs inside flatMap when the response arrives.
		return calendarApi.loadMyCalendarMonthOverview(institutionId, months, childId)
			.flatMap { baseMonthResponse ->
				val model = baseMonthResponse.data?.mapFromWith(calendarMonthOverviewRemoteMapper).orEmpty()
				Single.just(model)
			}.callSingle()
	}

	override fun loadInstitutionCalendarDay(institutionId: String, date: String): Single<List<CalendarDayItemsModel>> {
		// Uses the same day-item mapper as loadMyCalendarDay, so both day loaders emit the same
		// model type and keep the same empty-on-null rule.
		return calendarApi.loadInstitutionCalendarDay(institutionId, date)
			.flatMap { baseMonthResponse ->
				val model = baseMonthResponse.data?.mapFromWith(calendarDayItemsRemoteModelMapper).orEmpty()
				Single.just(model)
			}.callSingle()
	}

	override fun loadMyCalendarDay(institutionId: String, date: String, childId: String?): Single<List<CalendarDayItemsModel>> {
		return calendarApi.loadMyCalendarDay(institutionId, date, childId)
			.flatMap { baseMonthResponse ->
				val model = baseMonthResponse.data?.mapFromWith(calendarDayItemsRemoteModelMapper).orEmpty()
				Single.just(model)
			}.callSingle()
	}

	override fun loadInstitutionCalendarMonthOverview(institutionId: String, months: String): Single<List<CalendarMonthOverviewModel>> {
		// Same flow as the personal month overview, but without a child argument.
		return calendarApi.loadInstitutionCalendarMonthOverview(institutionId, months)
			.flatMap { baseMonthResponse ->
				val model = baseMonthResponse.data?.mapFromWith(calendarMonthOverviewRemoteMapper).orEmpty()
				Single.just(model)
			}.callSingle()
	}

	override fun saveCalendar(institutionId: String, calendarWeekModel: CalendarWeekModel): Completable = TODO("not implemented")


	override fun saveCalendar(institutionId: String, userId: String, calendarWeekModel: CalendarWeekModel): Completable = TODO("not implemented")

	override fun loadInstitutionCalendar(institutionId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
		// The week and year strings go through valueOrNull before the call. A response whose data
		// is null fails the Single with ParseResponseException, unlike the month and day loaders.
		return calendarApi.loadInstitutionCalendar(institutionId, week.valueOrNull(), year.valueOrNull()).flatMap { remoteModel ->
			remoteModel.data?.let { mapCalenderData(it, year) } ?: Single.error(ParseResponseException())

		}.callSingle()
	}

	override fun loadMyCalendar(childId: String?, institutionId: String, userId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
		return calendarApi.loadMyCalendar(institutionId, userId, week.valueOrNull(), year.valueOrNull(), childId).flatMap { remoteModel ->
			logDebug(this, "ChildID " + childId)
			remoteModel.data?.let { mapCalenderData(it, year) } ?: Single.error(ParseResponseException())
		}.callSingle()
	}

	override fun loadChildCalendar(institutionId: String, childId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
		return calendarApi.loadChildCalendar(institutionId, childId, week.valueOrNull(), year.valueOrNull()).flatMap { remoteModel ->
			remoteModel.data?.let { mapCalenderData(it, year) } ?: Single.error(ParseResponseException())
		}.callSingle()
	}


	override fun loadEmployeeCalendar(institutionId: String, userId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
		// Same null-data rule and year stamping as the other week loaders, keyed by user instead
		// of child.
		return calendarApi.loadEmployeeCalendar(institutionId, userId, week.valueOrNull(), year.valueOrNull()).flatMap { remoteModel ->
			remoteModel.data?.let { mapCalenderData(it, year) } ?: Single.error(ParseResponseException())
		}.callSingle()
	}

	override fun loadChildMonthCalendar(institutionId: String, childId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
		return calendarApi.loadChildCalendar(institutionId, childId, week.valueOrNull(), year.valueOrNull()).flatMap { remoteModel ->
			remoteModel.data?.let { mapCalenderData(it, year) } ?: Single.error(ParseResponseException())
		}.callSingle()
	}

	// Maps the remote weeks and stamps each one with the requested year
	private fun mapCalenderData(calendarWeeks: List<CalendarWeekRemoteModel>, year: String): Single<List<CalendarWeekModel>> {
		// fromCallable defers the mapping until subscription. Any exception the mapper throws
		// becomes an error signal of the returned Single instead of escaping from the flatMap
		// lambda.
		return Single.fromCallable {
			calendarWeeks.mapFromWith(calenderWeekRemoteModelModelMapper).map {
				// Each mapped model is changed in place and handed back from map, so the caller's
				// year string replaces whatever year the mapper set.
				it.year = year
				it
			}
		}
	}
}
