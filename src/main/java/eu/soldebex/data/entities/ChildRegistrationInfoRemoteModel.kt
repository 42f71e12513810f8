/*
 * Holds a child's registration details, groups and institution as Gson reads them from JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can call;
 * absent keys keep these defaults, while an explicit JSON null sets null.
 */
class ChildRegistrationInfoRemoteModel(
  @SerializedName("id")
  var id: String? = "",
  @SerializedName("registeration_date")
  var registrationDate: String? = "",
  @SerializedName("last_date")
  var lastDate: String? = "",
  @SerializedName("leave_reason")
  var leaveReason: String? = "",
  @SerializedName("groups")
  var groups: List<ClassRemote>? = emptyList(),
  @SerializedName("institution")
  var institution: RegInfoInstitutionModelRemote? = RegInfoInstitutionModelRemote()
)
