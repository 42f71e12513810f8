/*
 * Realm object for one entry in a week-day schedule; every constructor parameter has a default,
 * which gives Realm the no-argument constructor it needs.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class WeekDayItemRealm(
    var id: String = "",
    var contentType: String = "",
    var contentId: String = "",
    var title: String = "",
    var date: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var remainingRecipients: String = "",
    var recipients: RealmList<RecipientsRealm> = RealmList()
) : RealmObject()
