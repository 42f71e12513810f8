/*
 * Groups a staff count with per-class answer summaries and recipient replies, plus an isExpanded
 * flag for display state. Only recipients and isExpanded can change after construction; count and
 * summary stay fixed.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class SurveyIndividualStaffModel(
    val count: Int = 0,
    val summary: List<SurveyIndividualClassSummaryModel> = emptyList(),
    var recipients: List<SurveyIndividualRecipientReplyModel> = emptyList(),
    var isExpanded: Boolean = false
) {

    /**
     * The builder has no setter for isExpanded, so every model it builds starts collapsed, and
     * unset fields fall back to zero or empty lists.
     */
    class Builder : IBuilder<SurveyIndividualStaffModel> {

        private var count = 0
        private var summary = emptyList<SurveyIndividualClassSummaryModel>()
        private var recipients = emptyList<SurveyIndividualRecipientReplyModel>()

        fun count(count: Int) = apply { this.count = count }
        fun summary(summary: List<SurveyIndividualClassSummaryModel>) =
            apply { this.summary = summary }

        fun recipients(recipients: List<SurveyIndividualRecipientReplyModel>) =
            apply { this.recipients = recipients }

        override fun build() = SurveyIndividualStaffModel(
            count = count,
            summary = summary,
            recipients = recipients
        )
    }
}
