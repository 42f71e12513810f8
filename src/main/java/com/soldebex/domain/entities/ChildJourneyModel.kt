/*
 * Holds one journey entry as a Parcelable value, made either through its defaulted constructor or
 * step by step through the nested Builder. The Builder keeps a private copy of all twenty fields
 * with the same defaults. Each setter returns the Builder for chaining, and build() passes every
 * value positionally into the constructor.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
class ChildJourneyModel(
    val id: String = "",
    val type: String = "",
    val date: String = "",
    val body: String = "",
    val originalBody: String = "",
    val dateTimeText: String = "",
    val nextSteps: String = "",
    val originalNextSteps: String = "",
    val children: List<ClassChild> = emptyList(),
    val media: List<MediaModel> = emptyList(),
    val observationCreator: ObservationCreatorModel = ObservationCreatorModel(),
    val observationPostedBy: ObservationPostedByModel = ObservationPostedByModel(),
    val eyoCategories: List<EYOCategory> = emptyList(),
    val coelCategories: List<COELCategory> = emptyList(),
    val isHiddenFromParent: Boolean = false,
    var linkedGoals: Int = 0,
    val dmCategories: List<EYOCategory> = emptyList(),
    val bt5Categories: List<EYOCategory> = emptyList(),
    var isCommentsEnabled: Boolean = true,
    var dateTime: String = ""
) : Parcelable {

    /**
     * Mirrors every constructor default, so an untouched Builder yields the same field values as
     * ChildJourneyModel(): empty strings and lists, fresh creator and poster models, comments
     * enabled and nothing hidden.
     */
    class Builder : IBuilder<ChildJourneyModel> {
        private var id: String = ""
        private var type: String = ""
        private var date: String = ""
        private var body: String = ""
        private var originalBody: String = ""
        private var dateTimeText: String = ""
        private var nextSteps: String = ""
        private var originalNextSteps: String = ""
        /**
         * Feeds the constructor's children property; build() places it ninth.
         */
        private var childrenList: List<ClassChild> = emptyList()
        private var media: List<MediaModel> = emptyList()
        private var observationCreator: ObservationCreatorModel = ObservationCreatorModel()
        private var observationPostedBy: ObservationPostedByModel = ObservationPostedByModel()
        private var eyoCategories: List<EYOCategory> = emptyList()
        private var coelCategories: List<COELCategory> = emptyList()
        private var isHiddenFromParent: Boolean = false
        private var linkedGoals: Int = 0
        private var dmCategories: List<EYOCategory> = emptyList()
        private var bt5Categories: List<EYOCategory> = emptyList()
        private var isCommentsEnabled: Boolean = true
        private var dateTime: String = ""

        /**
         * Each setter assigns one field and returns this Builder through apply, so calls chain in
         * any order and a repeated call overwrites the earlier value.
         */
        fun dateTime(dateTime: String) = apply { this.dateTime = dateTime }
        fun id(id: String) = apply { this.id = id }
        fun type(type: String) = apply { this.type = type }
        fun nextSteps(nextSteps: String) = apply { this.nextSteps = nextSteps }
        fun originalNextSteps(originalNextSteps: String) =
            apply { this.originalNextSteps = originalNextSteps }

        fun date(date: String) = apply { this.date = date }
        fun body(body: String) = apply { this.body = body }
        fun originalBody(originalBody: String) = apply { this.originalBody = originalBody }
        fun dateTimeText(dateTimeText: String) = apply { this.dateTimeText = dateTimeText }
        fun childrenList(childrenList: List<ClassChild>) =
            apply { this.childrenList = childrenList }

        fun media(media: List<MediaModel>) = apply { this.media = media }
        fun observationCreator(observationCreator: ObservationCreatorModel) =
            apply { this.observationCreator = observationCreator }

        fun observationPostedBy(observationPostedBy: ObservationPostedByModel) =
            apply { this.observationPostedBy = observationPostedBy }

        fun eyoCatgories(eyoCategories: List<EYOCategory>) =
            apply { this.eyoCategories = eyoCategories }

        fun coelCategories(coelCategories: List<COELCategory>) =
            apply { this.coelCategories = coelCategories }

        fun dmCatgories(dmCategories: List<EYOCategory>) =
            apply { this.dmCategories = dmCategories }

        fun bt5Categories(bt5Categories: List<EYOCategory>) =
            apply { this.bt5Categories = bt5Categories }

        fun linkedGoals(linkedGoals: Int) = apply { this.linkedGoals = linkedGoals }
        fun setHiddenFromParent(isHiddenFromParent: Boolean) =
            apply { this.isHiddenFromParent = isHiddenFromParent }

        fun isCommentEnabled(isCommentsEnabled: Boolean) =
            apply { this.isCommentsEnabled = isCommentsEnabled }

        /**
         * Arguments go positionally in constructor order. Eight Strings sit side by side, and
         * three fields are List<EYOCategory>, so a reordering here still compiles but puts values
         * into the wrong properties. Each call makes a new model from the current state, so one
         * Builder can produce several.
         */
        override fun build(): ChildJourneyModel =
            ChildJourneyModel(
                id, type, date, body, originalBody, dateTimeText, nextSteps, originalNextSteps,
                childrenList, media, observationCreator, observationPostedBy, eyoCategories, coelCategories,
                isHiddenFromParent, linkedGoals, dmCategories, bt5Categories, isCommentsEnabled, dateTime
            )
    }
}
