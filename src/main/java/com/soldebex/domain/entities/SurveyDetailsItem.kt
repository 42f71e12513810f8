/*
 * Describes one survey: its texts, frequency and status, counts of replied, skipped and
 * not-replied recipients, three date strings, last action, instance id, recipients and creator.
 * The Builder holds one field per property with the same defaults, and build passes all fifteen
 * positionally.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * status is 1 for an active survey and 2 otherwise.
 */
data class SurveyDetailsItem(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val frequency: String = "",
    val status: Int = 0,
    val repliedCount: Int = 0,
    val skippedCount: Int = 0,
    val notRepliedCount: Int = 0,
    val date: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val lastAction: SurveyLastActionModel = SurveyLastActionModel(),
    val surveyInstanceId: String = "",
    val recipients: List<Recipient> = emptyList(),
    val createdBy: ObservationCreatorModel = ObservationCreatorModel()
) {

    class Builder : IBuilder<SurveyDetailsItem> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var frequency: String = ""
        /**
         * Defaults to 0 when status is never set, a value outside the 1 and 2 described on the
         * model.
         */
        private var status: Int = 0
        /**
         * The three counts are stored independently, and none is derived from recipients or from
         * the others.
         */
        private var repliedCount: Int = 0
        private var skippedCount: Int = 0
        private var notRepliedCount: Int = 0
        private var date: String = ""
        /**
         * Dates are kept as the strings passed in, so their format is whatever the setter is
         * given.
         */
        private var startDate: String = ""
        private var endDate: String = ""
        /**
         * Defaults to a new SurveyLastActionModel and the type is non-null, so lastAction is never
         * null.
         */
        private var lastAction: SurveyLastActionModel = SurveyLastActionModel()
        private var surveyInstanceId: String = ""
        private var recipients: List<Recipient> = emptyList()
        private var createdBy: ObservationCreatorModel = ObservationCreatorModel()

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun frequency(frequency: String) = apply { this.frequency = frequency }
        fun status(status: Int) = apply { this.status = status }
        fun repliedCount(repliedCount: Int) = apply { this.repliedCount = repliedCount }
        fun skippedCount(skippedCount: Int) = apply { this.skippedCount = skippedCount }
        fun notRepliedCount(notRepliedCount: Int) = apply { this.notRepliedCount = notRepliedCount }
        fun date(date: String) = apply { this.date = date }
        fun startDate(startDate: String) = apply { this.startDate = startDate }
        fun endDate(endDate: String) = apply { this.endDate = endDate }
        fun lastAction(lastAction: SurveyLastActionModel) = apply { this.lastAction = lastAction }
        fun surveyInstanceId(surveyInstanceId: String) = apply { this.surveyInstanceId = surveyInstanceId }
        fun recipients(recipients: List<Recipient>) = apply { this.recipients = recipients }
        fun createdBy(createdBy: ObservationCreatorModel) = apply { this.createdBy = createdBy }

        /**
         * Arguments are positional. date, startDate and endDate are all strings, and the three
         * counts are all ints, so swapping two of them in either list compiles and silently mixes
         * them up.
         */
        override fun build() = SurveyDetailsItem(
            id, title, description, frequency, status, repliedCount, skippedCount, notRepliedCount,
            date, startDate, endDate, lastAction, surveyInstanceId, recipients, createdBy
        )
    }
}
