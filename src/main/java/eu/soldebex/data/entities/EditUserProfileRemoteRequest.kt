/*
 * Request body for editing a user's profile. Every field defaults to null rather than an empty
 * string. Gson leaves null fields out when serializing with its default settings, so a caller can
 * fill in only the fields it changes and the rest stay off the wire.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EditUserProfileRemoteRequest(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("country_id") val countryId: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("work_number") val workNumber: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("street") val street: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null
)
