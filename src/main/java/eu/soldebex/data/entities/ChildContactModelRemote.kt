/*
 * Holds the full contact record of a person linked to a child, as Gson fills it. Every constructor
 * parameter has a default, so Kotlin emits a no-argument constructor that Gson uses. An absent key
 * therefore keeps its default, while an explicit JSON null sets the field to null. The flags
 * isLogin, hidePhoneNumber and protectedAddress arrive as strings, while isActive is a Boolean and
 * relatedChildren an Int count.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildContactModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("photo") val photo: String? = "",
    @SerializedName("relation") val relation: RelationRemote? = null,
    @SerializedName("child_id") val childId: String? = "",
    @SerializedName("is_login") val isLogin: String? = "",
    @SerializedName("phone_number") val phoneNumber: String? = "",
    @SerializedName("role") val role: ChildContactRoleModelRemote? = null,
    @SerializedName("email") val email: String? = "",
    @SerializedName("mobile_number") val mobileNumber: String? = "",
    @SerializedName("street") val street: String? = "",
    @SerializedName("zip_code") val zipCode: String? = "",
    @SerializedName("country") val country: CountryRemote? = null,
    @SerializedName("city") val city: CityRemote? = null,
    @SerializedName("hide_phone_number") val hidePhoneNumber: String? = "",
    @SerializedName("protected_address") val protectedAddress: String? = "",
    @SerializedName("related_children") val relatedChildren: Int? = 0,
    @SerializedName("is_active") val isActive: Boolean? = false
)
