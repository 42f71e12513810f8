/*
 * Realm row for one week of calendar data, keyed by institution and user ids. Every date part is
 * kept as a string, and the days are linked WeekDaysRealm rows.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class CalendarDataRealm(
    var instId: String = "",
    var userId: String = "",
    var week: String = "",
    var year: String = "",
    var currentDay: String = "",
    var startDate: String = "",
    var startDay: String = "",
    var endDay: String = "",
    var calendarDays: RealmList<WeekDaysRealm> = RealmList()
) : RealmObject()
