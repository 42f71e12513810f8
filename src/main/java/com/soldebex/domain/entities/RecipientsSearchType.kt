/*
 * Nine constants that select the kind of recipients search.
 */
package com.soldebex.domain.entities

enum class RecipientsSearchType {
    NEWSFEED,
    EVENTS,
    HOLIDAYS,
    ACTIVITIES,
    MESSAGES_STAFF_PARENT,
    MESSAGING,
    DOCUMENTS,
    ELEARNING_ACTIVITIES,
    SURVEYS
}
