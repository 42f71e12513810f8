/*
 * Serves as the open, fully mutable base for news feed items, where every property defaults to an
 * empty, false, zero or null value. A Type enum holds wire strings, and two companion functions
 * convert between post-type strings and integer codes.
 */
package com.soldebex.domain.entities

open class NewsFeedBaseItemModel(
    var id: String = "",
    var type: String = "",
    var canEdit: Boolean = false,
    var canDelete: Boolean = false,
    var isLiked: Boolean = false,
    var isCreator: Boolean = false,
    var seenByCount: Int = 0,
    var canLike: Boolean = false,
    var canComment: Boolean = false,
    var user: UserModel = UserModel(),
    var author: AuthorModel = AuthorModel(),
    var entityName: String = "",
    var entityTitle: String = "",
    var actionText: String = "",
    var loadMore: Boolean = false,
    var latestComments: List<CommentModel> = listOf(),
    var isWithDrawn: Boolean = false,
    var attachableLinkPreview: AttachableLinkPreviewData? = null,
    var dateTimeText: String? = null,
    var institutionID: String = ""
) {

    /**
     * The POST, OBSERVATION, ASSESSMENT and TWO_YEARS_ASSESSMENT strings are keys in
     * mapNewsFeedPostType, and the last three all map to code 6.
     */
    enum class Type(val type: String) {
        POST("newsfeed"),
        OBSERVATION("observation"),
        ASSESSMENT("assessment"),
        TWO_YEARS_ASSESSMENT("two-years-assessment")

    }

    companion object {

        /**
         * An empty or unknown string gives 0, and three strings share 6, so "assessment" and
         * "observation" both give 6.
         */
        fun mapNewsFeedPostType(type: String): Int {
            return when (type) {
                "newsfeed" -> 1
                "status" -> 2
                "event" -> 3
                "closing_day" -> 5
                "holiday" -> 4
                "observation" -> 6
                "two-years-assessment" -> 6
                "assessment" -> 6
                "el_activity" -> 7
                else -> 0
            }
        }

        /**
         * Works as the inverse, but code 6 always returns "observation", so "assessment" becomes 6
         * and then "observation". Zero and codes outside 1..7 return "".
         */
        fun mapNewsFeedPostType(type: Int): String {
            return when (type) {
                2 -> "status"
                3 -> "event"
                5 -> "closing_day"
                1 -> "newsfeed"
                6 -> "observation"
                4 -> "holiday"
                7 -> "el_activity"
                else -> ""
            }
        }

    }

}
