/*
 * One item shown on a calendar day, made either directly or through Builder. Builder keeps its own
 * copy of thirteen fields, each set by a chained setter, and build passes them by name. Fields it
 * has no setter for (contentType, event, meals, hasApetito and foodPlanID) always come out as
 * their constructor defaults.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * date, startTime and endTime are server strings; contentType is the server item type such as
 * "event", "holiday" or "meals".
 */
data class CalendarDayItemsModel(
    val id: String = "",
    val contentType: String = "",
    val contentId: String = "",
    val title: String = "",
    val date: String = "",
    val description: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val remainingRecipients: String = "",
    val recipients: List<Recipients> = listOf(),
    val isReminder: Boolean = false,
    val replies: List<CalendarReplyModel> = listOf(),
    val note: String = "",
    val closingDayType: String = "",
    val event: CalendarEventModel = CalendarEventModel(),
    val meals: List<ApetitoMealDetailsModel> = listOf(),
    val hasApetito: Boolean = false,
    val foodPlanID: String = ""
) {

    /**
     * A fresh Builder yields the same model as CalendarDayItemsModel() with no arguments, since
     * every field starts at its constructor default.
     */
    class Builder : IBuilder<CalendarDayItemsModel> {
        private var id: String = ""
        private var contentId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var date: String = ""
        private var endTime: String = ""
        private var startTime: String = ""
        private var isReminder: Boolean = false
        private var recipients: List<Recipients> = listOf()
        private var remainingRecipients: String = ""
        private var replies: List<CalendarReplyModel> = listOf()
        private var closingDayType: String = ""
        private var note: String = ""

        fun id(id: String) = apply { this.id = id }
        fun contentId(contentId: String) = apply { this.contentId = contentId }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        /**
         * Stored as given; nothing here parses or checks the format of date, startTime or endTime.
         */
        fun date(date: String) = apply { this.date = date }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun isReminder(isReminder: Boolean) = apply { this.isReminder = isReminder }
        /**
         * The list reference is stored, not copied, so later changes to a mutable list passed in
         * show up in the built model.
         */
        fun recipients(recipients: List<Recipients>) = apply { this.recipients = recipients }
        fun remainingRecipients(remainingRecipients: String) = apply { this.remainingRecipients = remainingRecipients }
        fun replies(replies: List<CalendarReplyModel>) = apply { this.replies = replies }
        fun closingDayType(closingDayType: String) = apply { this.closingDayType = closingDayType }
        fun note(note: String) = apply { this.note = note }

        /**
         * Named arguments keep this call correct if the constructor is reordered. Any new
         * constructor field needs both a Builder field and a line here, or it stays at its default
         * without any error.
         */
        override fun build(): CalendarDayItemsModel = CalendarDayItemsModel(
            id = id,
            contentId = contentId,
            title = title,
            date = date,
            description = description,
            startTime = startTime,
            endTime = endTime,
            remainingRecipients = remainingRecipients,
            recipients = recipients,
            isReminder = isReminder,
            replies = replies,
            note = note,
            closingDayType = closingDayType
        )
    }
}
