/*
 * Holds the values for creating or editing a holiday: institute, text, epoch-millisecond dates,
 * recipients, days, reminders and flags. The nested Builder collects the same values through
 * chained setters, and build() passes them to the data-class constructor. TestBuilder uses that
 * Builder to make two fixture requests that differ only in isDatesChanged.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.DateTime

/**
 * Every property is a var with a default, so an instance can be created empty and filled in later;
 * the three dates default to -1L and the lists to empty lists, never null.
 */
data class AddEditHolidayRequest(
        var instituteId: String = "",
        var title: String = "",
        var description: String = "",
        var startDate: Long = -1L,
        var endDate: Long = -1L,
        var replyDate: Long = -1L,
        var recipients: List<Recipient> = emptyList(),
        var days: List<HolidayDay> = emptyList(),
        var isDatesChanged: Boolean = false,

        var requestAtendance: Boolean = false,
        var reminder: List<HolidayRemainder> = emptyList(),
        var sendNotification: Boolean =false
) {
    /**
     * Each private field starts at the same default as the matching constructor parameter, so a
     * setter left uncalled gives the same value as leaving that argument out of the constructor.
     */
    class Builder : IBuilder<AddEditHolidayRequest> {
        private var instituteId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var startDate: Long = -1L
        private var endDate: Long = -1L
        private var replyDate: Long = -1L
        private var recipients: List<Recipient> = emptyList()
        private var days: List<HolidayDay> = emptyList()
        private var isDatesChanged: Boolean = false

        private var requestAtendance: Boolean = false
        private var reminder: List<HolidayRemainder> = emptyList()
        private var sendNotification: Boolean = false

        /**
         * Like every setter here, it overwrites the stored value and returns this for chaining;
         * calling it twice keeps the last value, and the list setters store the list reference
         * they are given.
         */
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

        fun startDate(startDate: Long): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: Long): Builder {
            this.endDate = endDate
            return this
        }

        fun replyDate(replyDate: Long): Builder {
            this.replyDate = replyDate
            return this
        }

        fun recipients(recipients: List<Recipient>): Builder {
            this.recipients = recipients
            return this
        }

        fun days(days: List<HolidayDay>): Builder {
            this.days = days
            return this
        }

        fun isDatesChanged(isDatesChanged: Boolean): Builder {
            this.isDatesChanged = isDatesChanged
            return this
        }

        fun requestAtendance(requestAtendance: Boolean): Builder {
            this.requestAtendance = requestAtendance
            return this
        }

        fun reminder(reminder: List<HolidayRemainder>): Builder {
            this.reminder = reminder
            return this
        }


        fun sendNotification(sendNotification: Boolean): Builder {
            this.sendNotification = sendNotification
            return this
        }

        /**
         * Arguments are passed by position, so their order must match the constructor's parameter
         * order; swapping startDate, endDate and replyDate, or two Boolean flags, would still
         * compile but fill the wrong properties.
         */
        override fun build(): AddEditHolidayRequest {
            return AddEditHolidayRequest(instituteId, title, description, startDate, endDate, replyDate, recipients, days, isDatesChanged, requestAtendance, reminder, sendNotification)
        }
    }

    class TestBuilder {
        companion object {
            /**
             * Dates are taken at local midnight: startDate is today, endDate four days later and
             * replyDate one day before startDate; requestAtendance, reminder and sendNotification
             * stay at their defaults.
             */
            fun buildAddEditRequestDatesChanged(): AddEditHolidayRequest = AddEditHolidayRequest.Builder()
                    .instituteId("1")
                    .title("Public Holiday")
                    .description("A description")
                    .startDate(DateTime.now().withTimeAtStartOfDay().millis)
                    .endDate(DateTime.now().withTimeAtStartOfDay().plusDays(4).millis)
                    .replyDate(DateTime.now().withTimeAtStartOfDay().minusDays(1).millis)
                    .recipients(Recipient.TestBuilder.buildList())
                    .days(HolidayDay.TestBuilder.buildList())
                    .isDatesChanged(true)
                    .build()

            /**
             * Same values as buildAddEditRequestDatesChanged except that isDatesChanged is false,
             * so tests can run both cases on otherwise equal input.
             */
            fun buildAddEditRequestDatesNotChanged(): AddEditHolidayRequest = AddEditHolidayRequest.Builder()
                    .instituteId("1")
                    .title("Public Holiday")
                    .description("A description")
                    .startDate(DateTime.now().withTimeAtStartOfDay().millis)
                    .endDate(DateTime.now().withTimeAtStartOfDay().plusDays(4).millis)
                    .replyDate(DateTime.now().withTimeAtStartOfDay().minusDays(1).millis)
                    .recipients(Recipient.TestBuilder.buildList())
                    .days(HolidayDay.TestBuilder.buildList())
                    .isDatesChanged(false)
                    .build()
        }
    }
}
