/*
 * A user's profile as returned by the server: name, email, institution id, avatar, phone numbers
 * and address. City and country arrive twice, as plain fields (cityName, countryId) and as nested
 * objects, and either may be missing. conversationSettings is declared as a non-null list, unlike
 * the other fields, and parentMessageMe is a number defaulting to 0.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UserModelResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("email") val email: String? = "",
    @SerializedName("institution_id") val institutionId: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("city_name") val cityName: String? = "",
    @SerializedName("city") val city: CityRemote? = null,
    @SerializedName("country_id") val countryId: String? = "",
    @SerializedName("country") val country: CountryRemote? = null,
    @SerializedName("mobile") val mobile: String? = "",
    @SerializedName("work_number") val workNumber: String? = "",
    @SerializedName("phone") val phone: String? = "",
    @SerializedName("street") val street: String? = "",
    @SerializedName("zip_code") val zipCode: String? = "",
    @SerializedName("conversation_settings") val conversationSettings: List<UserSettingRemote> = emptyList(),
    @SerializedName("parent_message_me") val parentMessageMe: Int? = 0
)
