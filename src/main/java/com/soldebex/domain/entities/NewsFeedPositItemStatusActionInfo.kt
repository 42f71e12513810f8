package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * Who approved or rejected a post and when. dateText is the server date string, date and time its
 * display forms.
 */
@Parcelize
data class NewsFeedPositItemStatusActionInfo(
    val id: String = "",
    val full_name: String = "",
    val avatar: String = "",
    val dateTime: Long = -1,
    val date: String = "",
    val time: String = "",
    val dateText: String = "",
    val comment: String = ""
) : Parcelable {

    /**
     * The server values (id, name, avatar, date text) may be missing; they become empty strings.
     */
    class Builder : IBuilder<NewsFeedPositItemStatusActionInfo> {
        private var id: String = ""
        private var fullName: String = ""
        private var avatar: String = ""
        private var dateTime: Long = -1
        private var date: String = ""
        private var time: String = ""
        private var dateText: String = ""
        private var comment: String = ""

        fun id(id: String?) = apply { this.id = id ?: "" }
        fun fullName(fullName: String?) = apply { this.fullName = fullName ?: "" }
        fun avatar(avatar: String?) = apply { this.avatar = avatar ?: "" }
        fun dateTime(dateTime: Long) = apply { this.dateTime = dateTime }
        fun date(date: String) = apply { this.date = date }
        fun time(time: String) = apply { this.time = time }
        fun dateText(dateText: String?) = apply { this.dateText = dateText ?: "" }
        fun comment(comment: String) = apply { this.comment = comment }

        override fun build() =
            NewsFeedPositItemStatusActionInfo(id, fullName, avatar, dateTime, date, time, dateText, comment)
    }
}
