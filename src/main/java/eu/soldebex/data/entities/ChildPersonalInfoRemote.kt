/*
 * Holds a child's full personal profile: identity, languages, class and groups, dates, key worker,
 * address, and the contact lists for emergency contacts, living arrangements and custody. Several
 * JSON keys differ from the property names: "avatar" fills photo, "class" fills classModel,
 * "age_text" fills age and "hide_status" fills hideStatusFromNonCustody. All three contact lists
 * reuse ChildContactModelRemote, so each entry carries the full contact record.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Here protectedAddress and hideStatusFromNonCustody are Booleans. ChildModelRequest sends
 * protected_address and hide_status as strings, so these values must be converted before they are
 * put back into a request.
 */
class ChildPersonalInfoRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("avatar") val photo: String? = "",
    @SerializedName("gender") val gender: String? = "",
    @SerializedName("birthplace") val birthplace: String? = "",
    @SerializedName("nationality") val nationality: NationalityRemote? = null,
    @SerializedName("religion") val religion: String? = "",
    @SerializedName("preferred_language") val preferredLanguage: String? = "",
    @SerializedName("other_languages") val otherLanguages: String? = "",
    @SerializedName("class") val classModel: ClassRemote? = null,
    @SerializedName("groups") val groups: List<GroupRemote>? = emptyList(),
    @SerializedName("registration_date") val registrationDate: String? = "",
    @SerializedName("last_date") val lastDate: String? = "",
    @SerializedName("special_notes") val specialNotes: String? = "",
    @SerializedName("checkin_code") val checkinCode: String? = "",
    @SerializedName("key_worker") val keyWorker: UserRemote? = null,
    @SerializedName("emergency_contacts") val emergencyContacts: List<ChildContactModelRemote>? = emptyList(),
    @SerializedName("lives_with") val livesWith: List<ChildContactModelRemote>? = emptyList(),
    @SerializedName("custody") val custody: List<ChildContactModelRemote>? = emptyList(),
    @SerializedName("personal_number") val personalNumber: String? = "",
    @SerializedName("protected_address") val protectedAddress: Boolean? = false,
    @SerializedName("street") val street: String? = "",
    @SerializedName("zipcode") val zipcode: String? = "",
    @SerializedName("country") val country: CountryRemote? = null,
    @SerializedName("city") val city: CityRemote? = null,
    @SerializedName("birthdate") val birthDate: String? = "",
    @SerializedName("age_text") val age: String? = "",
    @SerializedName("hide_status") val hideStatusFromNonCustody: Boolean? = false,
    @SerializedName("institution_id") val institutionId: String? = ""
)
