package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The age bands arrive under "developments"; the HDLH response has none and fills only categories.
 */
class ChildProgressDetailsRemote(
    @SerializedName("categories") val categories: List<EYOCategoryRemote> = emptyList(),
    @SerializedName("developments") val developments: List<AgeBandRemote> = emptyList()
) {

    val ageBands: List<AgeBandRemote> get() = developments
}
