/*
 * Gson response of an access check; absent can_access keeps false.
 */
package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

class CanAccessRemote(
    @SerializedName("can_access") val canAccess: Boolean? = false
)
