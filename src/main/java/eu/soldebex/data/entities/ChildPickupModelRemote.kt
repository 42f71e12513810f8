/*
 * One pickup entry for a child: user id, name, an optional linked contact in person, the pickup
 * date-time and the record timestamps, all as strings except person. isPerson is a string flag.
 * The response key is "pickup_date_time", whereas ChildPickupRequest sends "pick_up_date_time".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildPickupModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("child_id") val childId: String? = "",
    @SerializedName("user_id") val userId: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("updated_at") val updatedAt: String? = "",
    @SerializedName("deleted_at") val deletedAt: String? = "",
    @SerializedName("is_person") val isPerson: String? = "",
    @SerializedName("pickup_date_time") val pickupDateTime: String? = "",
    @SerializedName("edited_at") val editedAt: String? = "",
    @SerializedName("person") val person: ChildContactModelRemote? = null
)
