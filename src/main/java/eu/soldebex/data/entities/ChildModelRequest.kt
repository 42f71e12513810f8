/*
 * Request body carrying the fields of a child's record. Every field defaults to null, so a caller
 * sets only what it sends. With Gson's default settings, null fields are left out of the JSON
 * entirely. Contact links go as lists of integer ids, unlike the string ids used for institution,
 * class, key worker, nationality and country.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * "birth_date" and "date_of_birth" are separate keys, and so are "institution_id" and
 * "institute_id". Filling one key of a pair does not fill the other.
 */
class ChildModelRequest(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("photo") val photo: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("birth_date") val birthDate: String? = null,
    @SerializedName("institution_id") val institutionId: String? = null,
    @SerializedName("class_id") val classId: String? = null,
    @SerializedName("birthplace") val birthplace: String? = null,
    @SerializedName("religion") val religion: String? = null,
    @SerializedName("preferred_language") val preferredLanguage: String? = null,
    @SerializedName("registration_date") val registrationDate: String? = null,
    @SerializedName("last_date") val lastDate: String? = null,
    @SerializedName("special_notes") val specialNotes: String? = null,
    @SerializedName("personal_number") val personalNumber: String? = null,
    @SerializedName("protected_address") val protectedAddress: String? = null,
    @SerializedName("street") val street: String? = null,
    @SerializedName("zipcode") val zipcode: String? = null,
    @SerializedName("date_of_birth") val dateOfBirth: String? = null,
    @SerializedName("hide_status") val hideStatus: String? = null,
    @SerializedName("nationality_id") val nationalityId: String? = null,
    @SerializedName("emergency_contact_ids") val emergencyContactIds: List<Int>? = null,
    @SerializedName("other_languages") val otherLanguages: String? = null,
    @SerializedName("lives_with_ids") val livesWithIds: List<Int>? = null,
    @SerializedName("key_worker_id") val keyWorkerId: String? = null,
    @SerializedName("country_id") val countryId: String? = null,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("custody_ids") val custodyIds: List<Int>? = null,
    @SerializedName("institute_id") val instituteId: String? = null
)
