/*
 * A company with its contact details and totals of children, classes, staff and check-ins. Its
 * strings are non-null with empty defaults, so an absent key gives an empty string. The totals are
 * nullable Ints that default to 0.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CompanyRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("contact_name") val contactName: String = "",
    @SerializedName("address") val address: String = "",
    @SerializedName("contact_telephone") val contactTelephone: String = "",
    @SerializedName("total_children") val totalChildren: Int? = 0,
    @SerializedName("total_class") val totalClass: Int? = 0,
    @SerializedName("total_check_in_children") val totalCheckInChildren: Int? = 0,
    @SerializedName("total_staff") val totalStaff: Int? = 0,
    @SerializedName("total_check_in_staff") val totalCheckInStaff: Int? = 0
)
