/*
 * Holds one observation as a data value with defaults, plus constants for its two kind fields and
 * a fluent builder. The builder keeps a private copy of every field, and each setter assigns one
 * and returns the same builder, so calls chain. The build() method copies the current values into
 * a new Observation. Setters can run in any order and any number of times; the last value wins.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Equality, hashCode and copy use all thirteen constructor properties, including the two var ones
 * that can change after construction.
 */
data class Observation(
    val id: String = "",
    val type: String = "",
    val observerName: String = "",
    val childName: String = "",
    val body: String = "",
    val originalBody: String = "",
    val categories: List<EYOCategory> = emptyList(),
    val statuses: List<ObservationStatus> = emptyList(),
    val createdBy: ObservationCreatorModel = ObservationCreatorModel(),
    val postedBy: ObservationCreatorModel = ObservationCreatorModel(),
    val children: List<ChildModel> = emptyList(),
    var observationType: Int = 0,
    var newsFeedId: String = ""
) {
    /**
     * Integer codes for observationType; nothing here checks that the field holds one of them.
     */
    object ObservationType {
        const val NORMAL_OBSERVATION = 0
        const val PARENT_OBSERVATION = 1
        const val GROUP_OBSERVATION = 2
    }

    /**
     * String values for the type field, which itself accepts any string.
     */
    object Type {
        const val OBSERVATION = "observation"
        const val ASSESSMENT = "assessment"
        const val SPEED_UP = "speed-up"
        const val TWO_YEARS_CHECK = "two-years-assessment"
    }

    class Builder : IBuilder<Observation> {
        /**
         * Each default matches the constructor default, so an unset field builds the same as in
         * Observation().
         */
        private var observationType = 0
        private var id = ""
        private var type = ""
        private var observerName = ""
        private var childName = ""
        private var body = ""
        private var originalBody = ""
        private var categories: List<EYOCategory> = emptyList()
        private var statuses: List<ObservationStatus> = emptyList()
        private var createdBy: ObservationCreatorModel = ObservationCreatorModel()
        private var postedBy: ObservationCreatorModel = ObservationCreatorModel()
        private var children: List<ChildModel> = emptyList()
        private var newsFeedId = ""

        fun id(id: String) = apply { this.id = id }
        fun type(type: String) = apply { this.type = type }
        fun observerName(observerName: String) = apply { this.observerName = observerName }
        fun childName(childName: String) = apply { this.childName = childName }
        fun body(body: String) = apply { this.body = body }
        fun originalBody(originalBody: String) = apply { this.originalBody = originalBody }
        /**
         * Stores the caller's list reference as is, and build() passes that same reference on.
         */
        fun categories(categories: List<EYOCategory>) = apply { this.categories = categories }
        fun statuses(statuses: List<ObservationStatus>) = apply { this.statuses = statuses }
        fun createdBy(createdBy: ObservationCreatorModel) = apply { this.createdBy = createdBy }
        fun postedBy(postedBy: ObservationCreatorModel) = apply { this.postedBy = postedBy }
        fun children(children: List<ChildModel>) = apply { this.children = children }
        fun observationType(observationType: Int) = apply { this.observationType = observationType }
        fun newsFeedId(newsFeedId: String) = apply { this.newsFeedId = newsFeedId }

        /**
         * Each call makes a new Observation from the current values, so one builder can be reused
         * to build several.
         */
        override fun build(): Observation = Observation(
            id = id,
            type = type,
            observerName = observerName,
            childName = childName,
            body = body,
            originalBody = originalBody,
            categories = categories,
            statuses = statuses,
            createdBy = createdBy,
            postedBy = postedBy,
            children = children,
            observationType = observationType,
            newsFeedId = newsFeedId
        )
    }
}
