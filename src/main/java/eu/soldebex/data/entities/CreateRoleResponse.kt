/*
 * BaseResponse whose payload is CreatedRoleRemote, which carries only the role's id.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CreateRoleResponse : BaseResponse<CreateRoleResponse.CreatedRoleRemote>() {

    class CreatedRoleRemote(@SerializedName("id") val id: String? = "")
}
