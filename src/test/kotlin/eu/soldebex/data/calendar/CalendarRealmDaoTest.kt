/*
 * Saves weeks through CalendarRealmDao and reads them back through each of its lookups: the whole
 * week by institution, user, week and year, the institution's own week, the days by week number,
 * and an item's recipients by item id. Days go in and out through the local mappers, nested
 * recipient inside item inside day, and whole weeks come out through the week mapper below. Every
 * test saves first and then loads.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarDaysModel
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.Recipients
import eu.soldebex.data.realm.entities.CalendarDataRealm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * CalendarRealmDao on the in-memory Realm: a week saved as one tree is found by its keys, and its days,
 * items and recipients by the keys the DAO stamps on them.
 */
class CalendarRealmDaoTest {

    /**
     * Built inside out: each mapper takes the one for the level below, so dayMapper maps a day
     * together with its items and their recipients.
     */
    private val recipientMapper = LocalRecipientModelMapper()
    private val itemMapper = LocalDayItemModelMapper(recipientMapper)
    private val dayMapper = LocalWeekItemModelMapper(itemMapper)

    // The app has no local week mapper; this one reads the stored keys and days.
    private val weekMapper = object : ModelMapper<CalendarDataRealm, CalendarWeekModel> {
        // Copies the stored week's keys and current day, and maps each stored day in order with
        // dayMapper.
        override fun mapFrom(from: CalendarDataRealm) = CalendarWeekModel(
            week = from.week, year = from.year, currentDay = from.currentDay,
            calendarDays = from.calendarDays.map { dayMapper.mapFrom(it) }
        )

        override fun mapTo(to: CalendarWeekModel): CalendarDataRealm = TODO()
    }

    private val dao = CalendarRealmDao(weekMapper, dayMapper, itemMapper, recipientMapper)

    private val trip = CalendarDayItemsModel(
        id = "e1", contentType = "event", title = "Trip", date = "02/06/2026",
        recipients = listOf(Recipients("c1", "Anna", "child"), Recipients("c2", "Ben", "child"))
    )
    private val lunch = CalendarDayItemsModel(
        id = "m1", contentType = "meal", title = "Lunch", date = "02/06/2026",
        recipients = listOf(Recipients("c1", "Anna", "child"))
    )
    private val days = listOf(
        CalendarDaysModel(date = "01/06/2026"),
        CalendarDaysModel(date = "02/06/2026", calendarDayItems = listOf(trip, lunch))
    )

    @Before
    fun setUp() {
        // Empties the store before every test and blocks until that is done, so each test's
        // lookups see only what that test saved.
        dao.deleteAll().blockingAwait()
    }

    @Test
    fun `a user's week is found by institution, user, week and year`() {
        dao.saveCalendar("i1", "u1", "23", "2026", currentDay = "01/06/2026", calendarDaysModels = days).blockingAwait()
        // Same institution, week and year but another user, so the lookup below has to tell the
        // two users apart.
        dao.saveCalendar("i1", "u2", "23", "2026", currentDay = "03/06/2026", calendarDaysModels = emptyList()).blockingAwait()

        // single() throws unless exactly one week matched, so this also fails if u2's week came
        // back as well.
        val week = dao.loadUserCalender("i1", "u1", "23", "2026").blockingGet().single()

        assertEquals(listOf("23", "2026", "01/06/2026"), listOf(week.week, week.year, week.currentDay))
        assertEquals(listOf("01/06/2026", "02/06/2026"), week.calendarDays.map { it.date })
        assertEquals(listOf("Trip", "Lunch"), week.calendarDays[1].calendarDayItems.map { it.title })
    }

    @Test
    fun `a user's week is not the institution's week`() {
        dao.saveCalendar("i1", "u1", "23", "2026", currentDay = "01/06/2026", calendarDaysModels = days).blockingAwait()

        // Only a user's week is stored at this point, so the institution lookup must end in an
        // error rather than a value.
        dao.loadInstitutionCalender("i1", "23", "2026").test().assertNoValues().assertError(Throwable::class.java)

        // With no user id, the same keys store the institution's week; its current day differs
        // from the user's, so the next line can tell which week came back.
        dao.saveCalendar("i1", week = "23", year = "2026", currentDay = "02/06/2026", calendarDaysModels = days).blockingAwait()
        assertEquals("02/06/2026", dao.loadInstitutionCalender("i1", "23", "2026").blockingGet().single().currentDay)
    }

    @Test
    fun `the days of a saved week are found by its week number`() {
        dao.saveCalendar("i1", "u1", "23", "2026", currentDay = "01/06/2026", calendarDaysModels = days).blockingAwait()

        assertEquals(listOf("01/06/2026", "02/06/2026"), dao.loadWeekDaysList("23").blockingGet().map { it.date })
        // An unknown week gives an empty list, whereas loadInstitutionCalender gives an error.
        assertEquals(emptyList<CalendarDaysModel>(), dao.loadWeekDaysList("24").blockingGet())
    }

    @Test
    fun `recipients are found by the item they were saved under`() {
        dao.saveCalendar("i1", "u1", "23", "2026", currentDay = "01/06/2026", calendarDaysModels = days).blockingAwait()

        // Anna was saved under both items; asking by e1 gives both of the trip's recipients and
        // asking by m1 gives only Anna, so each item keeps its own recipients.
        assertEquals(listOf("Anna", "Ben"), dao.loadEventRecipients("e1").blockingGet().map { it.name })
        assertEquals(listOf("c1"), dao.loadEventRecipients("m1").blockingGet().map { it.id })
    }
}
