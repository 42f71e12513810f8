/*
 * Describes one activity, both for creating it and for showing it. The Builder fills only the
 * fields used when sending and leaves the received ones at their defaults.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * date, startTime and endTime are server strings; recipientsIDs is what is sent, recipients what is
 * received.
 */
data class ActivityDetailsModel(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val date: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val photo: String = "",
    val isReminder: Boolean = false,
    val recipientsIDs: List<String> = listOf(),
    val institutionID: String = "",
    val recipients: List<Recipient> = listOf(),
    val remainingRecipients: Int = 0,
    val totalInvitedChildren: Int = 0,
    val totalInvitedAdults: Int = 0,
    val canDelete: Boolean = false
) {

    /**
     * build() sets ten fields. recipients, remainingRecipients, totalInvitedChildren,
     * totalInvitedAdults and canDelete keep their defaults (empty list, 0, 0, 0, false), so a
     * built model carries no received data.
     */
    class Builder : IBuilder<ActivityDetailsModel> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var photo: String = ""
        private var isReminder: Boolean = false
        private var recipientsIDs: List<String> = listOf()
        private var institutionID: String = ""

        /**
         * Setters return the builder for chaining; calling a setter twice keeps the last value.
         */
        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        /**
         * date, startTime and endTime are stored as given, without parsing or checking.
         */
        fun date(date: String) = apply { this.date = date }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun photo(photo: String) = apply { this.photo = photo }
        /**
         * If isReminder is never set, it stays false.
         */
        fun isReminder(isReminder: Boolean) = apply { this.isReminder = isReminder }
        fun recipientsIDs(recipientsIDs: List<String>) = apply { this.recipientsIDs = recipientsIDs }
        fun institutionID(institutionID: String) = apply { this.institutionID = institutionID }

        /**
         * Named arguments keep each value in its own field even though most are Strings; passing
         * them by position would let a swap compile unnoticed.
         */
        override fun build(): ActivityDetailsModel = ActivityDetailsModel(
            id = id,
            title = title,
            description = description,
            date = date,
            startTime = startTime,
            endTime = endTime,
            photo = photo,
            isReminder = isReminder,
            recipientsIDs = recipientsIDs,
            institutionID = institutionID
        )
    }
}
