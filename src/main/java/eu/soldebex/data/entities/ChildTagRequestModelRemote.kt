/*
 * Tags children, by integer id, on an attachment; CHILD_TYPE supplies the "child" value for type.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildTagRequestModelRemote(
    @SerializedName("attachment_id") val attachmentId: String? = "",
    @SerializedName("children") val children: List<Int>? = emptyList(),
    @SerializedName("type") val type: String? = ""
) {

    companion object {
        const val CHILD_TYPE = "child"
    }
}
