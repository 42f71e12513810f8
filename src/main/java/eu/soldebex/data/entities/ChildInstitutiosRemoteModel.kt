/*
 * Links a child to an institution id; the "is_past" key fills isWithDrawn, which is false when
 * absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildInstitutiosRemoteModel(
    @SerializedName("id") val id: String? = "",
    @SerializedName("is_past") val isWithDrawn: Boolean? = false
)
