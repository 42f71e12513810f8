/*
 * Whether the server requires an update; false when the field is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UpdateRequiredRemoteResult(@SerializedName("is_update_required") val isUpdateRequired: Boolean? = false)
