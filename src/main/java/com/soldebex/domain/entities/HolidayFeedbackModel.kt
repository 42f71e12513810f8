/*
 * Holds one holiday feedback request as an immutable value and offers two ways to create it.
 * Callers either pass constructor arguments directly or chain setters on Builder, which keeps its
 * own mutable copy of every field and hands them all to the constructor when build is called.
 * TestBuilder produces fixed sample instances from other entities' test builders. No step checks
 * or relates the values, so dates, counts and text fields hold whatever the caller supplies.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import java.util.Calendar

/**
 * Every property has a default, so a model created with no arguments has empty strings and lists,
 * false flags, a zero day count and -1 in the three Long date fields.
 */
class HolidayFeedbackModel(
    val id: String = "",
    val instituteId: String = "",
    val title: String = "",
    val description: String = "",
    val startDate: Long = -1,
    val endDate: Long = -1,
    val deadline: Long = -1,
    val remainingDays: String = "",
    val recipients: List<Recipient> = listOf(),
    val remainingRecipients: String = "",
    val days: List<HolidayDay> = listOf(),
    val weekModels: List<WeekModel> = listOf(),
    val recipientsCanReply: List<Recipient> = listOf(),
    val canReply: Boolean = false,
    val totalReplied: String = "",
    val totalNoReplied: String = "",
    val dateTimeText: String = "",
    val isReplied: Boolean = false,
    val holidayStartDate: String = "",
    val daysCount: Int = 0,
    val requestAtendance: Boolean = false,
    val reminders: List<HolidayRemainder> = listOf(),
    val children: List<HolidayChildModel> = listOf(),
    val dateTime: String = ""
) {
    /**
     * Each setter stores one value and returns the same Builder through apply, so calls chain and
     * a setter called twice keeps the last value; fields never set keep the same defaults as the
     * constructor.
     */
    class Builder() : IBuilder<HolidayFeedbackModel> {

        private var id: String = ""
        private var instituteId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var startDate: Long = -1
        private var endDate: Long = -1
        private var deadline: Long = -1
        private var remainingDays: String = ""
        private var recipients: List<Recipient> = listOf()
        private var remainingRecipients: String = ""
        private var days: List<HolidayDay> = listOf()
        private var weekModels: List<WeekModel> = listOf()
        private var recipientsCanReply: List<Recipient> = listOf()
        private var canReply: Boolean = false
        private var totalReplied: String = ""
        private var totalNoReplied: String = ""
        private var dateTimeText: String = ""
        private var isReplied = false
        private var holidayStartDate: String = ""
        private var daysCount: Int = 0
        private var requestAtendance: Boolean = false
        private var reminders: List<HolidayRemainder> = listOf()
        private var children: List<HolidayChildModel> = listOf()
        private var dateTime: String = ""

        /**
         * Declared first but fed into the last constructor parameter; setter order has no effect
         * because build reads the fields only at the end.
         */
        fun dateTime(dateTime: String) = apply { this.dateTime = dateTime }
        fun id(id: String) = apply { this.id = id }
        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun startDate(startDate: Long) = apply { this.startDate = startDate }
        fun endDate(endDate: Long) = apply { this.endDate = endDate }
        fun deadline(deadline: Long) = apply { this.deadline = deadline }
        fun remainingDays(remainingDays: String) = apply { this.remainingDays = remainingDays }
        fun recipients(recipients: List<Recipient>) = apply { this.recipients = recipients }
        /**
         * Writes to remainingRecipients although the setter's own name differs; the same holds for
         * recipeintsCanReply and totalNotReplied below.
         */
        fun remaingingRecipients(remainingRecipients: String) = apply { this.remainingRecipients = remainingRecipients }
        fun days(days: List<HolidayDay>) = apply { this.days = days }
        fun weekModels(weekModels: List<WeekModel>) = apply { this.weekModels = weekModels }
        fun recipeintsCanReply(recipientsCanReply: List<Recipient>) = apply { this.recipientsCanReply = recipientsCanReply }
        fun canReply(canReply: Boolean) = apply { this.canReply = canReply }
        fun totalReplied(totalReplied: String) = apply { this.totalReplied = totalReplied }
        fun totalNotReplied(totalNoReplied: String) = apply { this.totalNoReplied = totalNoReplied }
        fun dateTimeText(dateTimeText: String) = apply { this.dateTimeText = dateTimeText }
        fun isReplied(isReplied: Boolean) = apply { this.isReplied = isReplied }
        fun holidayStartDate(holidayStartDate: String) = apply { this.holidayStartDate = holidayStartDate }
        fun daysCount(daysCount: Int) = apply { this.daysCount = daysCount }
        fun requestAtendance(requestAtendance: Boolean) = apply { this.requestAtendance = requestAtendance }
        fun reminders(reminders: List<HolidayRemainder>) = apply { this.reminders = reminders }
        fun children(children: List<HolidayChildModel>) = apply { this.children = children }


        /**
         * Passes the fields by position, so their order here must match the constructor's
         * parameter order; swapping two String arguments such as title and description would still
         * compile and store each in the other's property. Each call returns a new model, and the
         * lists are the same references the setters received.
         */
        override fun build(): HolidayFeedbackModel {
            return HolidayFeedbackModel(
                id,
                instituteId,
                title,
                description,
                startDate,
                endDate,
                deadline,
                remainingDays,
                recipients,
                remainingRecipients,
                days,
                weekModels,
                recipientsCanReply,
                canReply,
                totalReplied,
                totalNoReplied,
                dateTimeText,
                isReplied,
                holidayStartDate,
                daysCount,
                requestAtendance,
                reminders,
                children,
                dateTime
            )
        }

    }

    class TestBuilder {
        companion object {
            /**
             * Fills the first sixteen parameters by position and three flags by name, leaving
             * dateTimeText, holidayStartDate, reminders, children and dateTime at their defaults.
             */
            fun buildNormalHolidayModel(): HolidayFeedbackModel {
                // The three dates come from separate Calendar.getInstance calls, so each holds the
                // time of its own call and they can differ slightly.
                return HolidayFeedbackModel(
                    "1",
                    "1",
                    "Holiday 1",
                    "Holiday description",
                    Calendar.getInstance().timeInMillis,
                    Calendar.getInstance().timeInMillis,
                    Calendar.getInstance().timeInMillis,
                    "1",
                    listOf(Recipient.TestBuilder.buildNormalRecipient()),
                    "2",
                    HolidayDay.TestBuilder.buildList(),
                    listOf(WeekModel.TestBuilder.buildNormalWeekModel()),
                    listOf(Recipient.TestBuilder.buildNormalRecipient()),
                    true,
                    "5",
                    "6",
                    isReplied = false,
                    daysCount = 0,
                    requestAtendance = false
                )
            }

            /**
             * Wraps one normal model in a list, so tests get exactly one element.
             */
            fun buildList(): List<HolidayFeedbackModel> {
                return listOf(
                    buildNormalHolidayModel()
                )
            }
        }
    }
}
