/*
 * Root Gson model of the overall age band details, a list of categories that defaults to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class OverAllAgeBandDetailsResponseRemote(
    @SerializedName("categories") val categories: List<OverAllAgeBandCategoryResponseItem>? = emptyList()
)
