/*
 * One child-to-class entry as the server lists it: role name, full name, classroom, institution
 * and id, each an empty string when its key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildClassRemoteModel(
    @SerializedName("role_name") val roleName: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("classroom") val classroom: String? = "",
    @SerializedName("institution_id") val institutionId: String? = "",
    @SerializedName("id") val id: String? = ""
)
