package eu.soldebex.android.app.entities

/**
 * One month of a conversation's media. Months are equal when their dates are, so a later page
 * for an already shown month is merged into it.
 */
class ConversationMonthlyMediaDocsView(
    val date: String = "",
    val mediaList: MutableList<MediaModelView> = mutableListOf()
) {

    override fun equals(other: Any?): Boolean = other is ConversationMonthlyMediaDocsView && other.date == date

    override fun hashCode(): Int = date.hashCode()
}
