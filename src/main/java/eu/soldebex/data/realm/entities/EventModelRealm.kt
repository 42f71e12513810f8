/*
 * Realm row for one event, holding its recipients, attendance replies and the fields shown on
 * screen.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Dates, times and the invited and extra totals are all kept as strings, and difference is the
 * only Int. replies links AttendingChildrenModelRealm rows, while recipients and
 * recipientsCanReply are two separate RecipientRealm lists. hasNoReplies defaults to true, unlike
 * every other flag, so a row built without it reads as having no replies.
 */
open class EventModelRealm(
    var id: String = "",
    var institutionId: String = "",
    var title: String = "",
    var description: String = "",
    var recipients: RealmList<RecipientRealm> = RealmList(),
    var remainingRecipients: String = "",
    var date: String = "",
    var startDate: String = "",
    var endDate: String = "",
    var dateTime: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var rsvbRequired: Boolean = false,
    var eventFor: String = "",
    var replyDate: String = "",
    var sendReminder: Boolean = false,
    var totalInvitedChildren: String = "",
    var totalInvitedAdults: String = "",
    var photo: String = "",
    var replied: String = "",
    var canReply: Boolean = false,
    var extra_children: String = "",
    var extra_adults: String = "",
    var replies: RealmList<AttendingChildrenModelRealm> = RealmList(),
    var difference: Int = 0,
    var recipientsCanReply: RealmList<RecipientRealm> = RealmList(),
    var dateTimeText: String = "",
    var canDelete: Boolean = false,
    var hasNoReplies: Boolean = true
) : RealmObject()
