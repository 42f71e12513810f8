/*
 * Describes one toilet or diaper status report for a child, built step by step through a chained
 * builder. TYPE and STATUS hold the integer codes meant for the type and status fields; the
 * builder does not check that values match them.
 */
package com.soldebex.domain.status

import eu.soldebex.core.domain.entities.IBuilder

data class ReportToiletDiaperStatus(

        val childId: String,
        val date: Long,
        val time: Long,
        val type: Int,
        val status: Int,
        val comment: String
) {

    class Builder : IBuilder<ReportToiletDiaperStatus> {

        private var date: Long = 0
        private var childId: String = ""
        private var time: Long = 1
        /**
         * -1 matches no TYPE or STATUS code, so an unset type or status stays distinguishable from
         * a real one.
         */
        private var type: Int = -1
        private var status: Int = -1
        private var comment: String = ""

        fun childId(childId: String): Builder {
            this.childId = childId
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun time(time: Long): Builder {
            this.time = time
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun status(status: Int): Builder {
            this.status = status
            return this
        }

        fun comment(comment: String): Builder {
            this.comment = comment
            return this
        }

        /**
         * Can be called at any point; fields never set keep the defaults above, such as an empty
         * childId and comment.
         */
        override fun build(): ReportToiletDiaperStatus = ReportToiletDiaperStatus(
                childId = childId,
                date = date,
                time = time,
                type = type,
                status = status,
                comment = comment
        )
    }

    object STATUS {

        const val DRY = 1
        const val WET = 2
        const val BM = 3

    }

    object TYPE {

        const val TOILET = 1
        const val DIAPER = 2

    }
}
