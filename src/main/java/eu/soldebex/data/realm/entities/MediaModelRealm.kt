/*
 * Realm row for one media file; fileType is an Int code and fileSize a string, both stored as
 * given.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class MediaModelRealm(
    var id: String = "",
    var name: String = "",
    var url: String = "",
    var fileType: Int = 0,
    var mimeType: String = "",
    var thumbnailUrl: String = "",
    var fileSize: String = "",
    var pagesCount: Int = 0
) : RealmObject()
