/*
 * Realm object for one day of a numbered week, holding that day's item entries.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class WeekDaysRealm(
    var weekNumber: String = "",
    var date: String = "",
    var itemRespons: RealmList<WeekDayItemRealm> = RealmList()
) : RealmObject()
