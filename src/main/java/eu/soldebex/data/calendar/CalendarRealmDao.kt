/*
 * Keeps a week-based calendar in a Realm database and hands it back as domain models. Each save
 * call runs one Realm write inside a Completable. Each load call runs one Realm query inside a
 * Single and turns the rows into models through the injected mappers. Saving a calendar stores a
 * nested graph: the week record holds its days, each day holds its items, and each item holds its
 * recipients. Each child copy is tagged with the week number or item id that the flat loaders
 * later filter on.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarDaysModel
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.Recipients
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import eu.soldebex.data.realm.entities.CalendarDataRealm
import eu.soldebex.data.realm.entities.RecipientsRealm
import eu.soldebex.data.realm.entities.WeekDayItemRealm
import eu.soldebex.data.realm.entities.WeekDaysRealm

import io.reactivex.Completable
import io.reactivex.Single
import io.realm.RealmList

/**
 * The four mappers only convert stored rows into domain models on the load side. The save side
 * builds the Realm objects directly through the private map helpers.
 */
class CalendarRealmDao(
        private val localCalenderWeekModelModelMapper: ModelMapper<CalendarDataRealm, CalendarWeekModel>,
        private val localWeekItemModelMapper: ModelMapper<WeekDaysRealm, CalendarDaysModel>,
        private val localCalendarDayItemsModelModelMapper: ModelMapper<WeekDayItemRealm, CalendarDayItemsModel>,
        private val localRecipientModelMapper: ModelMapper<RecipientsRealm, Recipients>
) : CalendarDao {

    override fun saveCalendar(instId: String, userId: String, week: String, year: String, currentDay: String,
                              startDate: String, startDay: String, end_day: String, calendarDaysModels: List<CalendarDaysModel>): Completable {
        return Completable.fromAction {
            // The whole week graph is built in memory first and then written with a single save,
            // so the calendar is stored together with its days, items and recipients.
            CalendarDataRealm(instId, userId, week, year, currentDay, startDate, startDay, end_day, mapWeek(week, calendarDaysModels)).save()
        }
    }

    override fun saveWeekDayItem(weekNumber: String, date: String, itemsModelCalendars: List<CalendarDayItemsModel>): Completable {
        return Completable.fromAction {
            // Filing the day under weekNumber is what lets loadWeekDaysList find it again.
            WeekDaysRealm(weekNumber, date, mapWeekDays(itemsModelCalendars)).save()
        }
    }

    override fun saveDayItem(id: String, contentType: String, contentId: String, title: String, date: String, startTime: String, endTime: String, remainingRecipients: String, recipients: List<Recipients>): Completable {
        return Completable.fromAction {
            // The item's own id is passed down as each recipient's dayItemId, so
            // loadEventRecipients(id) returns exactly these recipients.
            WeekDayItemRealm(id, contentType, contentId, title, date, startTime, endTime, remainingRecipients, mapRecipients(id, recipients)).save()
        }
    }

    override fun saveRecipients(id: String, name: String, type: String): Completable {
        return Completable.fromAction {
            // This stores a standalone recipient from the three given fields, unlike
            // mapRecipients, which also attaches an owning item id.
            RecipientsRealm(id, name, type).save()
        }
    }

    // Institution-wide entries are stored with an empty user id
    override fun loadInstitutionCalender(instId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        // queryFirst matches all four fields at once, so only one stored week per institution,
        // week and year is returned. The result is always a one-element list, and a missing row
        // makes the Single end with a NullPointerException from the !! below.
        return Single.fromCallable {
            CalendarDataRealm().queryFirst {
                equalTo("instId",instId)
                equalTo("userId","")
                equalTo("week",week)
                equalTo("year",year)
            }
        }.flatMap { calendarDataRealm ->
            Single.just(listOf(localCalenderWeekModelModelMapper.mapFrom(calendarDataRealm!!)))
        }
    }

    override fun loadUserCalender(instId: String, userId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        return Single.fromCallable {
            // This is the same lookup as the institution query, but it is bound to one user, so
            // user and institution calendars for the same week are kept apart.
            CalendarDataRealm().queryFirst {
                equalTo("instId",instId)
                equalTo("userId",userId)
                equalTo("week",week)
                equalTo("year",year)
            }
        }.flatMap { calendarDataRealm ->
            Single.just(listOf(localCalenderWeekModelModelMapper.mapFrom(calendarDataRealm!!)))
        }
    }

    override fun loadUserMonthCalendar(institutionId: String, userId: String, month: String, year: String): Single<List<CalendarWeekModel>> {
        return Single.fromCallable {
            // The month value is matched against the "week" field, so it only finds records whose
            // week value was saved equal to this month string.
            CalendarDataRealm().queryFirst {
                equalTo("instId",institutionId)
                equalTo("userId",userId)
                equalTo("week",month)
                equalTo("year",year)
            }
        }.flatMap { calendarDataRealm ->
            Single.just(listOf(localCalenderWeekModelModelMapper.mapFrom(calendarDataRealm!!)))
        }
    }

    override fun loadWeekDaysList(weekNumber: String): Single<List<CalendarDaysModel>> {
        return Single.fromCallable {
            // All stored days for the week come back as a list, and no match yields an empty list
            // rather than an error.
            WeekDaysRealm().query {
                equalTo("weekNumber",weekNumber)
            }
        } .flatMap { weekRealms ->
            Single.just(mapToWeekItems(weekRealms))
        }
    }

    override fun loadDayItemList(date: String): Single<List<CalendarDayItemsModel>> {
        return Single.fromCallable {
            WeekDayItemRealm().query {
                equalTo("date",date)
            }
        } .flatMap { dayItemRealms ->
            Single.just(mapToWeekDayItems(dayItemRealms))
        }
    }

    override fun loadEventRecipients(dayItemId: String): Single<List<Recipients>> {
        return Single.fromCallable {
            RecipientsRealm().query {
                equalTo("dayItemId",dayItemId)
            }
        } .flatMap { recipientsRealm ->
            Single.just(mapToRecipients(recipientsRealm))
        }
    }

    /**
     * All four tables are cleared one after another in a single action, so nested copies written
     * by saveCalendar are removed along with the top-level records.
     */
    override fun deleteAll(): Completable {
        return Completable.fromAction {
            CalendarDataRealm().deleteAll()
            WeekDaysRealm().deleteAll()
            WeekDayItemRealm().deleteAll()
            RecipientsRealm().deleteAll()
        }
    }

    /**
     * Every day is tagged with the same weekNumber. For example, week "12" with two days of three
     * items each gives two day rows with weekNumber "12", holding six items in total.
     */
    private fun mapWeek(weekNumber: String, calendarDaysModels: List<CalendarDaysModel>): RealmList<WeekDaysRealm> {
        val list = RealmList<WeekDaysRealm>()
        calendarDaysModels.forEach {
            list.add(WeekDaysRealm(weekNumber,it.date, mapWeekDays(it.calendarDayItems)))
        }
        return list
    }

    private fun mapWeekDays(weekCalendarDayItemsModels: List<CalendarDayItemsModel>): RealmList<WeekDayItemRealm> {
        val list = RealmList<WeekDayItemRealm>()
        weekCalendarDayItemsModels.forEach {
            list.add(WeekDayItemRealm(it.id, it.contentType, it.contentId, it.title, it.date, it.startTime, it.endTime, it.remainingRecipients, mapRecipients(it.id, it.recipients)))
        }
        return list
    }

    /**
     * An empty recipients list gives an empty RealmList, so an item with no recipients is still
     * saved.
     */
    private fun mapRecipients(dayItemId: String, recipients: List<Recipients>): RealmList<RecipientsRealm> {
        val list = RealmList<RecipientsRealm>()
        recipients.forEach {
            list.add(RecipientsRealm(dayItemId, it.id, it.name, it.type))
        }
        return list
    }

    /**
     * The result keeps the query's row order, and empty input returns an empty list.
     */
    private fun mapToWeekItems(weekDays: List<WeekDaysRealm>): MutableList<CalendarDaysModel> {
        val list = mutableListOf<CalendarDaysModel>()
        weekDays.forEach {
            list.add(localWeekItemModelMapper.mapFrom(it))
        }
        return list
    }

    private fun mapToWeekDayItems(weekDayItems: List<WeekDayItemRealm>): MutableList<CalendarDayItemsModel> {
        val list = mutableListOf<CalendarDayItemsModel>()
        weekDayItems.forEach {
            list.add(localCalendarDayItemsModelModelMapper.mapFrom(it))
        }
        return list
    }

    private fun mapToRecipients(recipients: List<RecipientsRealm>): MutableList<Recipients> {
        val list = mutableListOf<Recipients>()
        recipients.forEach {
            list.add(localRecipientModelMapper.mapFrom(it))
        }
        return list
    }

}
