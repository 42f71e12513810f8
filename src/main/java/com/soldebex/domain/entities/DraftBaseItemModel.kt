/*
 * A fluent builder creates saved drafts field by field. Any field left unset keeps the data class
 * default, so draftId stays -1 and type stays empty. Both content items then stay as empty default
 * instances.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * A saved draft; type says whether postBaseItem ("newsfeed") or observationBaseItem
 * ("observation") holds the content.
 */
data class DraftBaseItemModel(
    val draftId: Int = -1,
    val type: String = "",
    val updatedAt: String = "",
    val postBaseItem: NewsFeedBaseItemModel = NewsFeedBaseItemModel(),
    val observationBaseItem: ChildJourneyModel = ChildJourneyModel()
) {

    class Builder : IBuilder<DraftBaseItemModel> {
        private var draftId: Int = -1
        private var type: String = ""
        private var updatedAt: String = ""
        private var postBaseItem: NewsFeedBaseItemModel = NewsFeedBaseItemModel()
        private var observationBaseItem: ChildJourneyModel = ChildJourneyModel()

        /**
         * Each setter stores its value and returns the builder through apply, so calls can be
         * chained.
         */
        fun draftId(draftId: Int) = apply { this.draftId = draftId }
        fun type(type: String) = apply { this.type = type }
        fun updatedAt(updatedAt: String) = apply { this.updatedAt = updatedAt }
        fun postBaseItem(postBaseItem: NewsFeedBaseItemModel) = apply { this.postBaseItem = postBaseItem }
        fun observationBaseItem(observationBaseItem: ChildJourneyModel) =
            apply { this.observationBaseItem = observationBaseItem }

        /**
         * Fields are passed by position, so any reordering of the constructor parameters must be
         * repeated here.
         */
        override fun build() = DraftBaseItemModel(draftId, type, updatedAt, postBaseItem, observationBaseItem)
    }
}
