/*
 * Reply listing the children and employees whose vacations overlap; both lists are nullable
 * despite their empty defaults, so read them with orEmpty.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.UserVacationModelResponse

class VacationsOverlappingRemote(
    @SerializedName("children") val children: List<UserVacationModelResponse>? = emptyList(),
    @SerializedName("employees") val employees: List<UserVacationModelResponse>? = emptyList()
)
