/*
 * Realm record for an upload job, keyed by id text, holding its attachments, JSON data and a
 * notification number that defaults to -1.
 */
package eu.soldebex.data.jobs.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UploadJobRealm(
    @PrimaryKey var id: String = "",
    var attachments: RealmList<AttachmentRealm> = RealmList(),
    var dataJson: String = "",
    var notificationID: Int = -1
) : RealmObject()
