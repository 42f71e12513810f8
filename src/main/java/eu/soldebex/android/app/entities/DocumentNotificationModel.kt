/*
 * Parcelable payload of a document notification; most fields are nullable with empty defaults,
 * while action defaults to -1 when none is given.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentNotificationModel(
    val documentID: String? = "",
    val folderID: String? = "",
    val mimeType: String? = "",
    val documentUrl: String? = "",
    val childId: String? = "",
    val folderName: String? = "",
    val action: Int = -1,
    val showInsideFolder: Boolean? = false,
    val type: Int? = 0
) : Parcelable
