/*
 * Parsed event participant with id, name, avatar and class name, plus a builder of sample users.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EventUserRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("class_name") val className: String? = ""
) {

    class TestBuilder {

        companion object {

            /**
             * Returns size sample users with ids "1" to size.
             */
            fun buildList(size: Int) = List(size) {
                // it is the zero-based index, so adding 1 gives ids starting at "1". A size of 0
                // yields an empty list, and a negative size throws.
                EventUserRemote(id = "${it + 1}", name = "Jane Doe", avatar = "avatar", className = "Elephants")
            }
        }
    }
}
