/*
 * Reply carrying one nullable has_conflict flag, so readers must handle null as well as false.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

class ConflictCheckRemote(
    @SerializedName("has_conflict") val hasConflict: Boolean? = false
)
