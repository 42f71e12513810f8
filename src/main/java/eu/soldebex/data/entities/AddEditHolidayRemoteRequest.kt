/*
 * Carries the payload for adding or editing a holiday. Gson serializes it, and each property maps
 * to the snake_case JSON key in its annotation. A fluent Builder keeps its own mutable copy of
 * every field, with the same defaults as the data class, and build hands them to the constructor.
 * A companion fixture builds one fixed request for tests.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Fields that are never set are still serialized with their defaults: empty strings, empty lists
 * and false. The property replyDate is sent under the key "deadline", not under a name that
 * matches it.
 */
data class AddEditHolidayRemoteRequest(
    @SerializedName(value = "institution_id")
    var instituteId: String = "",
    @SerializedName(value = "title")
    var title: String = "",
    @SerializedName(value = "description")
    var description: String = "",
    @SerializedName(value = "start_date")
    var startDate: String = "",
    @SerializedName(value = "end_date")
    var endDate: String = "",
    @SerializedName(value = "deadline")
    var replyDate: String = "",
    @SerializedName(value = "recipients")
    var recipients: List<Int> = emptyList(),
    @SerializedName(value = "days")
    var days: List<HolidayDayRemote> = emptyList(),
    @SerializedName(value = "is_date_changed")
    val isDateChanged: Boolean = false,
    @SerializedName(value = "request_attendance")
    val requestAttendance: Boolean = false,
    @SerializedName(value = "reminders")
    val reminder: List<HolidayRemainderRemote> = emptyList(),
    @SerializedName(value = "send_notification")
    val sendNotification: Boolean = false
) {

    /**
     * Each setter stores its argument and returns this, so calls chain in any order. Calling a
     * setter twice keeps the last value.
     */
    class Builder : IBuilder<AddEditHolidayRemoteRequest> {
        private var isDateChanged = false
        private var requestAtendance = false
        private var sendNotification = false

        private var instituteId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var startDate: String = ""
        private var endDate: String = ""
        private var replyDate: String = ""
        private var recipients: List<Int> = emptyList()
        private var days: List<HolidayDayRemote> = emptyList()
        private var reminder: List<HolidayRemainderRemote> = emptyList()

        fun instituteId(instituteId: String): Builder {
            this.instituteId = instituteId
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun startDate(startDate: String): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: String): Builder {
            this.endDate = endDate
            return this
        }

        fun replyDate(replyDate: String): Builder {
            this.replyDate = replyDate
            return this
        }

        fun recipients(recipients: List<Int>): Builder {
            this.recipients = recipients
            return this
        }

        fun days(days: List<HolidayDayRemote>): Builder {
            this.days = days
            return this
        }

        fun isDateChanged(isDateChanged: Boolean): Builder {
            this.isDateChanged = isDateChanged
            return this
        }

        /**
         * The misspelled builder name feeds the constructor's requestAttendance property, which
         * serializes as "request_attendance".
         */
        fun requestAtendance(requestAtendance: Boolean): Builder {
            this.requestAtendance = requestAtendance
            return this
        }

        fun reminder(reminder: List<HolidayRemainderRemote>): Builder {
            this.reminder = reminder
            return this
        }

        fun sendNotification(sendNotification: Boolean): Builder {
            this.sendNotification = sendNotification
            return this
        }

        /**
         * Arguments are passed by position, so their order must match the constructor exactly.
         * Most neighbours share a type, such as the five String fields or the three trailing
         * Booleans, so swapping two of them would still compile and send the wrong values.
         */
        override fun build(): AddEditHolidayRemoteRequest {
            return AddEditHolidayRemoteRequest(
                instituteId,
                title,
                description,
                startDate,
                endDate,
                replyDate,
                recipients,
                days,
                isDateChanged,
                requestAtendance,
                reminder,
                sendNotification
            )
        }
    }

    /**
     * The fixture sets institute "1", three recipients and the day list from HolidayDayRemote's
     * own fixture. It passes isDateChanged(false), which equals the default. Reminders,
     * requestAttendance and sendNotification are left at their empty or false defaults.
     */
    class TestBuilder {
        companion object {
            fun buildAddEditHolidayRequest(): AddEditHolidayRemoteRequest {
                return Builder()
                    .instituteId("1")
                    .title("Public Holiday")
                    .description("Description")
                    .startDate("10/11/2018")
                    .endDate("12/11/2018")
                    .replyDate("09/11/2018")
                    .recipients(listOf(1, 2, 3))
                    .days(HolidayDayRemote.TestBuilder.buildList())
                    .isDateChanged(false)
                    .build()
            }
        }
    }
}
