/*
 * Holds the settings for one report status entry as a Parcelable value: its type, time, comment
 * with enable flags, title with a highlight range, and optional icon, avatar and id. @Parcelize
 * generates the parcel code from the primary constructor properties. Builder keeps its own copy of
 * every field with the same defaults and passes all of them to the constructor in build(), so both
 * ways of creating it start from identical values.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReportStatusCustomData(
    var type: Int = Type.ALL,
    var time: Long = 0,
    var comment: String = "",
    var timeEnabled: Boolean = true,
    var commentEnabled: Boolean = true,
    var title: String = "",
    var icon: Int? = null,
    var avatar: String? = null,
    var id: String? = null,
    var titleHighlightStartIndex: Int = 0,
    var titleHighlightEndIndex: Int = 0
) : Parcelable {

    /**
     * ALL is the default type, but the type property accepts any Int without checking.
     */
    object Type {
        const val ALL = 0
        const val SINGLE = 1
    }

    /**
     * Some setters return this explicitly and others use apply; both return the same Builder, so
     * every call can be chained.
     */
    class Builder : IBuilder<ReportStatusCustomData> {

        private var type: Int = Type.ALL
        private var time: Long = 0
        private var comment: String = ""
        private var timeEnabled: Boolean = true
        private var commentEnabled: Boolean = true
        private var title: String = ""
        private var icon: Int? = null
        private var avatar: String? = null
        private var id: String? = null
        /**
         * With both indices at 0 the highlight range is empty; neither index is checked against
         * the title length.
         */
        private var titleHighlightStartIndex: Int = 0
        private var titleHighlightEndIndex: Int = 0

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun time(time: Long): Builder {
            this.time = time
            return this
        }

        fun comment(comment: String): Builder {
            this.comment = comment
            return this
        }

        fun timeEnabled(timeEnabled: Boolean) = apply { this.timeEnabled = timeEnabled }

        fun commentEnabled(commentEnabled: Boolean) = apply { this.commentEnabled = commentEnabled }

        fun title(title: String) = apply { this.title = title }

        /**
         * These setters accept null, so a value set earlier can be cleared again.
         */
        fun icon(icon: Int?) = apply { this.icon = icon }

        fun avatar(avatar: String?) = apply { this.avatar = avatar }

        fun id(id: String?) = apply { this.id = id }

        fun titleHighlightStartIndex(index: Int) = apply {
            this.titleHighlightStartIndex = index
        }

        fun titleHighlightEndIndex(index: Int) = apply {
            this.titleHighlightEndIndex = index
        }

        /**
         * Copies every field as it stands, with no validation, into a new mutable instance.
         */
        override fun build(): ReportStatusCustomData = ReportStatusCustomData(
            type = type,
            time = time,
            comment = comment,
            timeEnabled = timeEnabled,
            commentEnabled = commentEnabled,
            title = title,
            icon = icon,
            avatar = avatar,
            id = id,
            titleHighlightStartIndex = titleHighlightStartIndex,
            titleHighlightEndIndex = titleHighlightEndIndex
        )
    }
}
