/*
 * Carries the paging state and assorted totals that come with a loaded list. A model is made
 * either through the data class constructor or step by step through the nested Builder. Each
 * Builder setter stores one value and returns the same builder, so calls chain and end with
 * build(). Some Builder starting values differ from the constructor defaults, so the two routes
 * can give different results for fields left unset.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Pagination and count metadata for a loaded list
 */
data class MetaModel(
        val pagination: PaginationMeta = PaginationMeta(),
        val totalFutureStatuses: Int = 0,
        val observationsTotal: Int = 0,
        val assessmentsTotal: Int = 0,
        val hasMore: Boolean = true,
        val isAuthorized: Boolean = false,
        val isArchive: Boolean = false,
        val excludedIDs: List<String> = listOf(),
        val shouldReplace: Boolean = false,
        var sourceType: Int = REMOTE_VERSION,
        val totalDraftsCount: Int? = null,
        val postDraftsCount: Int? = null,
        val observationDraftsCount: Int? = null,
        val nextPage: Boolean? = false,
        val previousPage: Boolean? = false,
        val repliedCount: Int? = 0,
        val notRepliedCount: Int? = 0,
) {
    /**
     * Values meant for sourceType. Nothing here checks that sourceType holds one of them, and both
     * the constructor and the Builder start from REMOTE_VERSION.
     */
    companion object {
        const val CACHED_VERSION = 0
        const val REMOTE_VERSION = 1
    }

    /**
     * An instance keeps its values after build(), so calling build() again, even after more
     * setters, yields a fresh model from the current values.
     */
    class Builder : IBuilder<MetaModel> {

        private var totalFutureStatuses: Int = 0
        private var isAuthorized: Boolean = false
        private var paginationMeta: PaginationMeta = PaginationMeta()
        private var sourceType: Int = REMOTE_VERSION
        private var excludedIDs: List<String> = listOf()
        private var shouldReplace: Boolean = false
        private var observationsTotal: Int = 0
        private var assessmentsTotal: Int = 0
        /**
         * Starts false, unlike the constructor default of true, so a built model reports hasMore =
         * false unless hasMore(true) is called.
         */
        private var hasMore: Boolean = false
        private var isArchive: Boolean = false
        /**
         * The draft counts and paging flags here are non-null and start at 0 or false. A model
         * from build() therefore never carries the null that those constructor parameters allow.
         */
        private var totalDraftsCount: Int = 0
        private var postDraftsCount: Int = 0
        private var observationDraftsCount: Int = 0
        private var nextPage: Boolean = false
        private var previousPage: Boolean = false
        private var repliedCount: Int = 0
        private var notRepliedCount: Int = 0


        fun totalFutureStatuses(totalFutureStatuses: Int) = apply { this.totalFutureStatuses = totalFutureStatuses }
        fun isAuthorized(isAuthorized: Boolean) = apply { this.isAuthorized = isAuthorized }
        fun shouldReplace(shouldReplace: Boolean) = apply { this.shouldReplace = shouldReplace }
        fun sourceType(sourceType: Int) = apply { this.sourceType = sourceType }
        /**
         * Stores the given list reference as is, with no copy.
         */
        fun excludedIDs(excludedIDs: List<String>) = apply { this.excludedIDs = excludedIDs }
        fun paginationMeta(paginationMeta: PaginationMeta) = apply { this.paginationMeta = paginationMeta }
        fun observationsTotal(observationsTotal: Int) = apply { this.observationsTotal = observationsTotal }
        fun assessmentsTotal(assessmentsTotal: Int) = apply { this.assessmentsTotal = assessmentsTotal }
        fun hasMore(hasMore: Boolean) = apply { this.hasMore = hasMore }
        fun isArchive(isArchive: Boolean) = apply { this.isArchive = isArchive }
        fun totalDraftsCount(totalDraftsCount: Int) = apply { this.totalDraftsCount = totalDraftsCount }
        fun postDraftsCount(postDraftsCount: Int) = apply { this.postDraftsCount = postDraftsCount }
        fun observationDraftsCount(observationDraftsCount: Int) = apply { this.observationDraftsCount = observationDraftsCount }
        fun nextPage(nextPage: Boolean) = apply { this.nextPage = nextPage }
        fun previousPage(previousPage: Boolean) = apply { this.previousPage = previousPage }
        fun repliedCount(repliedCount: Int) = apply { this.repliedCount = repliedCount }
        fun notRepliedCount(notRepliedCount: Int) = apply { this.notRepliedCount = notRepliedCount }

        override fun build(): MetaModel {
            // Arguments go by position, so their order must follow the constructor's parameter
            // order. Neighbouring Int or Boolean fields could be swapped and still compile,
            // landing values in the wrong fields.
            return MetaModel(
                    paginationMeta,
                    totalFutureStatuses,
                    observationsTotal,
                    assessmentsTotal,
                    hasMore,
                    isAuthorized,
                    isArchive,
                    excludedIDs,
                    shouldReplace,
                    sourceType,
                    totalDraftsCount,
                    postDraftsCount,
                    observationDraftsCount,
                    nextPage,
                    previousPage,
                    repliedCount,
                    notRepliedCount
            )
        }

    }
}
