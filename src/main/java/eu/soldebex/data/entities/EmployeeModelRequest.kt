/*
 * Request body describing an employee, from identity, contact and address details to institution,
 * class and role links. Every field defaults to null, so with Gson's default settings only the
 * fields a caller sets appear in the JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Dates such as birthdate, registeration_date and last_attendance_date are plain strings, and
 * nothing here checks their format. The address keys differ from the profile edit request: this
 * body uses city, country and zipcode, where that one uses city_name, country_id and zip_code.
 */
class EmployeeModelRequest(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("institution_id") val institutionId: String? = null,
    @SerializedName("class_id") val classId: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("street") val street: String? = null,
    @SerializedName("zipcode") val zipcode: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("nationality") val nationality: String? = null,
    @SerializedName("preferred_language") val preferredLanguage: String? = null,
    @SerializedName("other_languages") val otherLanguages: String? = null,
    @SerializedName("religion") val religion: String? = null,
    @SerializedName("extra_information") val extraInformation: String? = null,
    @SerializedName("birthplace") val birthplace: String? = null,
    @SerializedName("birthdate") val birthdate: String? = null,
    @SerializedName("registeration_date") val registerationDate: String? = null,
    @SerializedName("last_attendance_date") val lastAttendanceDate: String? = null,
    @SerializedName("work_number") val workNumber: String? = null,
    @SerializedName("role_id") val roleId: String? = null
)
