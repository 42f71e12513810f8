/*
 * Holds one reply in a permission thread: its text, author, a numeric reply status, separate day,
 * month and time strings, a timestamp and flags for first and last position. It is a
 * MultiItemEntity so a multi-item list adapter can show it. A fluent builder fills every field
 * except the position flags, and TestBuilder produces fixed sample replies, one for each status
 * code.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

data class PermissionReplyView(
    var message: String = "",
    var replyBy: String = "",
    var reply: Int = 0,
    var day: String = "",
    var month: String = "",
    var time: String = "",
    var dayTime: Long = 0,
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
    var dateDisplay: String
) : MultiItemEntity {

    /**
     * Every instance reports view type 1, so all replies share one item type.
     */
    override fun getItemType(): Int {
        return 1
    }

    /**
     * Codes stored in reply; the sample builders use 1, 2 and 0 for yes, no and no reply.
     */
    object Status {
        const val YES: Int = 1
        const val NO: Int = 2
        const val NO_REPLY: Int = 0
    }

    class Builder : IBuilder<PermissionReplyView> {
        private var message: String = ""
        private var replyBy: String = ""
        private var reply: Int = 0
        private var day: String = ""
        private var month: String = ""
        private var time: String = ""
        /**
         * Named dateTime here but passed to the dayTime property in build.
         */
        private var dateTime: Long = 0
        private var dateDisplay: String = ""

        fun message(message: String) = apply { this.message = message }
        fun replyBy(replyBy: String) = apply { this.replyBy = replyBy }
        fun reply(reply: Int) = apply { this.reply = reply }
        fun day(day: String) = apply { this.day = day }
        fun month(month: String) = apply { this.month = month }
        fun time(time: String) = apply { this.time = time }
        fun dateTime(dateTime: Long) = apply { this.dateTime = dateTime }
        fun dateDisplay(dateDisplay: String) = apply { this.dateDisplay = dateDisplay }

        /**
         * isFirst and isLast are not set, so they stay false and must be assigned on the result
         * afterward, which works because they are var.
         */
        override fun build(): PermissionReplyView = PermissionReplyView(
            message = message,
            replyBy = replyBy,
            reply = reply,
            day = day,
            month = month,
            time = time,
            dayTime = dateTime,
            dateDisplay = dateDisplay
        )

    }

    /**
     * Each sample differs only in its reply code; none sets dateDisplay, so it is empty.
     */
    class TestBuilder {
        companion object {
            fun buildReplyWithYes(): PermissionReplyView {
                return Builder()
                    .message("Reply message")
                    .replyBy("Jordan Ellery")
                    .reply(1)
                    .day("23")
                    .month("Dec")
                    .time("09:00 AM")
                    .dateTime(11221123)
                    .build()
            }

            fun buildReplyWithNo(): PermissionReplyView {
                return Builder()
                    .message("Reply message")
                    .replyBy("Jordan Ellery")
                    .reply(2)
                    .day("23")
                    .month("Dec")
                    .time("09:00 AM")
                    .dateTime(11221123)
                    .build()
            }

            fun buildReplyWithNoReply(): PermissionReplyView {
                return Builder()
                    .message("Reply message")
                    .replyBy("Jordan Ellery")
                    .reply(0)
                    .day("23")
                    .month("Dec")
                    .time("09:00 AM")
                    .dateTime(11221123)
                    .build()
            }

            /**
             * Returns the three samples in yes, no, no-reply order.
             */
            fun buildList(): List<PermissionReplyView> {
                return listOf(
                    buildReplyWithYes(),
                    buildReplyWithNo(),
                    buildReplyWithNoReply()
                )
            }
        }
    }
}
