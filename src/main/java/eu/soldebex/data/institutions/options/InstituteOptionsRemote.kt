/*
 * Holds the Gson shapes used when exchanging institute options with the server. They cover the
 * choice lists the server offers, the options it returns for an institution and the body sent to
 * change those options. Every received field is nullable and defaults to null, so a missing JSON
 * key reads as null and the data source supplies defaults. The request type has only non-null
 * fields, so every option it carries is written on each update.
 */
package eu.soldebex.data.institutions.options

import com.google.gson.annotations.SerializedName

import eu.soldebex.data.entities.CountryRemote

/**
 * A date or a time format the institute may choose.
 */
data class FormatRemote(
    @SerializedName("name") val name: String? = null,
    @SerializedName("format") val format: String? = null
)

/**
 * A day the week may start on, with its label in name and its number in day; the data source turns
 * a missing day into -1.
 */
data class WeekStartRemote(
    @SerializedName("name") val name: String? = null,
    @SerializedName("day") val day: Int? = null
)

/**
 * The options of an institute as the server holds them, and whether the signed-in user may edit them.
 */
data class InstituteOptionsRemote(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("contact_person") val contactPerson: String? = null,
    @SerializedName("street") val street: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null,
    @SerializedName("country") val country: CountryRemote? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("company_id") val companyId: String? = null,
    @SerializedName("company_name") val companyName: String? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("week_start") val weekStart: Int? = null,
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("longitude") val longitude: String? = null,
    @SerializedName("check_in_diameter") val checkInDiameter: String? = null,
    @SerializedName("date_format") val dateFormat: String? = null,
    @SerializedName("time_format") val timeFormat: String? = null,
    @SerializedName("show_weeks_number") val showWeeksNumber: Boolean? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("can_edit") val canEdit: Boolean? = null
)

/**
 * Differs from the received shape: the country goes as country_id alone and the city as plain
 * text. There is no field for companyName or canEdit, so those are never sent.
 */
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
