/*
 * Holds one child's record as Gson reads it from JSON, each property bound to a key by
 * SerializedName; a missing key keeps the default, while an explicit JSON null gives null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson uses
 * so that absent keys keep those defaults. age accepts age_text, birthdate_text or age, and
 * lastStatus accepts last_checkin_status or last_status. isWithdrawnChild has no annotation, so it
 * maps to its own field name, and as a var it can be set after parsing; ageInMonth falls back to
 * -1.
 */
class ChildModelData(
        @SerializedName("id") val id: String? = "",
        @SerializedName("full_name") val fullName: String? = "",
        @SerializedName("avatar") val photo: String? = "",
        @SerializedName("gender") val gender: String? = "",
        @SerializedName("class") val classModel: ClassRemote? = ClassRemote(),
        @SerializedName("groups") val groups: List<GroupRemote>? = emptyList(),
        @SerializedName("birthdate") val birthDate: String? = "",
        @SerializedName("birth_date") val childBirthDate: String? = "",
        @SerializedName("age_text", alternate = ["birthdate_text", "age"]) val age: String? = "",
        @SerializedName("institution_id") val institutionId: String? = "",
        @SerializedName("last_checkin_status", alternate = ["last_status"]) val lastStatus: String? = "",
        @SerializedName("recipient_id") val recipientId: String? = "",
        @SerializedName("recipient") val recipient: RecipientRemote? = null,
        @SerializedName("is_pickup_required") val isPickupRequired: Int? = 0,
        @SerializedName("has_two_years_check") val hasTwoYearCheck: Boolean? = false,
        @SerializedName("contact_role_id") val contactRoleID: String? = "",
        @SerializedName("role") val childContactRole: ContactRoleRemote? = null,
        @SerializedName("age_in_months") val ageInMonth: Int? = -1,
        @SerializedName("unapproved_permissions_total") val unApprovedPermissionsCount: Int? = 0,
        @SerializedName("is_past") val isWithDrawn: Boolean? = false,
        @SerializedName("institutions") val childInstitutios: List<ChildInstitutiosRemoteModel>? = emptyList(),
        @SerializedName("plans") val plans: List<PlanRemote>? = emptyList(),
        @SerializedName("registeration_date") val registrationDate: String? = "",
        var isWithdrawnChild: Boolean? = false,
        @SerializedName("classroom") val classroom: ClassRemote? = ClassRemote(),
        @SerializedName("is_payer") val isPayer:Boolean?=false

)
