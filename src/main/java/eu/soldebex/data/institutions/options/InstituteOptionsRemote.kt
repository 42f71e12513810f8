package eu.soldebex.data.institutions.options

import com.google.gson.annotations.SerializedName

/**
 * A date or a time format the institute may choose.
 */
data class FormatRemote(
    @SerializedName("name") val name: String? = null,
    @SerializedName("format") val format: String? = null
)

data class WeekStartRemote(
    @SerializedName("name") val name: String? = null,
    @SerializedName("day") val day: Int? = null
)

data class InstituteOptionsRequest(
    @SerializedName("name") val name: String,
    @SerializedName("contact_person") val contactPerson: String,
    @SerializedName("street") val street: String,
    @SerializedName("zip_code") val zipCode: String,
    @SerializedName("country_id") val countryId: String,
    @SerializedName("city") val city: String,
    @SerializedName("email") val email: String,
    @SerializedName("website") val website: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("company_id") val companyId: String,
    @SerializedName("timezone") val timezone: String,
    @SerializedName("week_start") val weekStart: Int,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String,
    @SerializedName("check_in_diameter") val checkInDiameter: String,
    @SerializedName("date_format") val dateFormat: String,
    @SerializedName("time_format") val timeFormat: String,
    @SerializedName("show_weeks_number") val showWeeksNumber: Boolean,
    @SerializedName("avatar") val avatar: String
)
