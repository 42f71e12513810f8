/*
 * Request body that sets or clears admin status for a user ID.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ToggleAdminRequest(
    @SerializedName("user_id") val userID: String,
    @SerializedName("is_admin") val isAdmin: Boolean)
