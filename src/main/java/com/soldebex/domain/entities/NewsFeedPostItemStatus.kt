/*
 * Pairs a post's approval code with an approver record and a rejecter record, and provides a
 * Builder that sets all three through chained calls before build.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * The approval state of a post; code is "pending", "published" or "rejected".
 */
@Parcelize
data class NewsFeedPostItemStatus(
    val code: String = "",
    val approvedBy: NewsFeedPositItemStatusActionInfo = NewsFeedPositItemStatusActionInfo(),
    val rejectedBy: NewsFeedPositItemStatusActionInfo = NewsFeedPositItemStatusActionInfo()
) : Parcelable {

    class Builder : IBuilder<NewsFeedPostItemStatus> {
        private var code: String = ""
        /**
         * Both records default to an empty NewsFeedPositItemStatusActionInfo rather than null, so
         * readers can access their fields without null checks; the dateTime of that empty record
         * is -1.
         */
        private var approvedBy: NewsFeedPositItemStatusActionInfo = NewsFeedPositItemStatusActionInfo()
        private var rejectedBy: NewsFeedPositItemStatusActionInfo = NewsFeedPositItemStatusActionInfo()

        fun code(code: String) = apply { this.code = code }
        fun approvedBy(approvedBy: NewsFeedPositItemStatusActionInfo) = apply { this.approvedBy = approvedBy }
        fun rejectedBy(rejectedBy: NewsFeedPositItemStatusActionInfo) = apply { this.rejectedBy = rejectedBy }

        override fun build() = NewsFeedPostItemStatus(code, approvedBy, rejectedBy)
    }
}
