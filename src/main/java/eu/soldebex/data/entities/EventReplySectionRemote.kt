/*
 * Groups event replies under a named section of some type, such as a class, and each section holds
 * its own reply list. A nested test builder supplies fixed sample data.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EventReplySectionRemote(
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("replies") val replies: List<EventReplyRemote> = emptyList()
) {

    /**
     * Holds only sample data and keeps no state of its own.
     */
    class TestBuilder {

        companion object {

            /**
             * Returns one section named Elephants, of type Class, with two replies. Reply 1 is
             * attending with 12 extra children and 12 extra adults. Reply 2 is not attending with
             * 11 and 10.
             */
            fun buildList() = listOf(
                EventReplySectionRemote(
                    name = "Elephants",
                    type = "Class",
                    replies = listOf(
                        EventReplyRemote(id = "1", name = "Karlie", attending = 1, note = "Just a dummy note",
                            extraChildrenCount = 12, extraAdultsCount = 12),
                        EventReplyRemote(id = "2", name = "Hannah", attending = 0, note = "Another just a dummy note",
                            extraChildrenCount = 11, extraAdultsCount = 10)
                    )
                )
            )
        }
    }
}
