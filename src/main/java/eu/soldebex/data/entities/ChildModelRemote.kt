package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The child as nested in other payloads (activities, invoices, statuses, observations).
 */
class ChildModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("avatar") val photo: String? = "",
    @SerializedName("gender") val gender: String? = "",
    @SerializedName("class") val classModel: ClassRemote? = null,
    @SerializedName("birthdate") val birthDate: String? = "",
    @SerializedName("age_text", alternate = ["birthdate_text", "age"]) val age: String? = "",
    @SerializedName("institution_id") val institutionId: String? = "",
    @SerializedName("last_checkin_status", alternate = ["last_status"]) val lastStatus: String? = "",
    @SerializedName("recipient_id") val recipientId: String? = "",
    @SerializedName("is_past") val isWithDrawn: Boolean? = false,
    @SerializedName("is_payer") val isPayer: Boolean? = false
)
