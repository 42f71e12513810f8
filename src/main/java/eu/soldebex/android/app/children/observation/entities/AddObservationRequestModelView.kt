/*
 * Holds the values for an observation that is about to be added, along with a Builder that gathers
 * those values field by field and then produces an instance through build. The Builder can be
 * seeded from an existing instance with copy. Every setter returns the same Builder, so calls can
 * be chained, and build passes each stored value by name to the constructor. Most properties are
 * read-only, but isDraft and sendDirectly are var, so they can still change on an instance that
 * has already been built.
 */
package eu.soldebex.android.app.children.observation.entities

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.core.domain.entities.IBuilder

/**
 * hideFromParent has no default, so direct construction must supply it, while the Builder starts
 * it at false. date defaults to 0 rather than null, both here and in the Builder.
 */
class AddObservationRequestModelView(
    val observationText: String? = null,
    val date: Long? = 0,
    val observationNextSteps: String? = null,
    val eyoList: List<EYOCategory> = ArrayList(),
    val coel: List<COELCategory> = ArrayList(),
    val attachments: List<Attachment> = emptyList(),
    val selectedChildrenIds: List<Int> = emptyList(),
    val hideFromParent: Boolean?,
    val status: String? = null,
    var isDraft: Boolean = false,
    var sendDirectly: Boolean? = null,
    val dmList: List<EYOCategory> = ArrayList(),
    val bt5List: List<EYOCategory> = ArrayList(),
    val isCommentsEnabled: Boolean = true)
{
    /**
     * Builder fields start with the same defaults as the constructor, except hideFromParent.
     * Calling build twice without changes gives two instances that hold the same list references.
     */
    class Builder : IBuilder<AddObservationRequestModelView> {
        private var isDraft = false
        private var observationNextSteps: String? = null
        private var observationText: String? = null
        private var sendDirectly: Boolean? = null
        /**
         * status has no setter of its own, so only copy can move it away from null.
         */
        private var status: String? = null
        private var date: Long? = 0
        private var eyoList: List<EYOCategory> = ArrayList()
        private var dmList: List<EYOCategory> = ArrayList()
        private var bt5List: List<EYOCategory> = ArrayList()
        private var coel: List<COELCategory> = ArrayList()
        private var attachments: List<Attachment> = emptyList()
        private var selectedChildrenIds: List<Int> = emptyList()
        private var hideFromParent : Boolean? = false
        private var isCommentsEnabled : Boolean = true

        fun isCommentsEnabled(value : Boolean) = apply { this.isCommentsEnabled = value }

        fun isDraft(isDraft: Boolean) = apply { this.isDraft = isDraft }

        fun sendDirectly(value: Boolean?) = apply { this.sendDirectly = value }

        fun observationText(value: String?) = apply { this.observationText = value}

        fun date(value: Long?) = apply { this.date = value}

        fun observationNextSteps(value: String?) = apply { this.observationNextSteps = value}

        fun eyoList(value: List<EYOCategory>) = apply { this.eyoList = value}

        fun dmList(value: List<EYOCategory>) = apply { this.dmList = value}

        fun bt5List(value: List<EYOCategory>) = apply { this.bt5List = value}

        fun coel(value: List<COELCategory>) = apply { this.coel = value}

        fun attachments(value: List<Attachment>) = apply { this.attachments = value}

        fun selectedChildrenIds(value: List<Int>) = apply { this.selectedChildrenIds = value}

        fun hideFromParent(isEnabled: Boolean?) = apply { hideFromParent = isEnabled }

        /**
         * Overwrites every builder field, status included, with the values of other. The lists are
         * assigned, not duplicated, so the result shares them with other. Setters called after
         * copy replace single fields: for example, copy(existing).isDraft(true) keeps everything
         * from existing except the draft flag.
         */
        fun copy(other: AddObservationRequestModelView) = apply {
            this.observationText = other.observationText
            this.date = other.date
            this.observationNextSteps = other.observationNextSteps
            this.eyoList = other.eyoList
            this.coel = other.coel
            this.dmList = other.dmList
            this.bt5List = other.bt5List
            this.attachments = other.attachments
            this.selectedChildrenIds = other.selectedChildrenIds
            this.hideFromParent = other.hideFromParent
            this.status = other.status
            this.isDraft = other.isDraft
            this.sendDirectly = other.sendDirectly
            this.isCommentsEnabled = other.isCommentsEnabled
        }

        override fun build(): AddObservationRequestModelView {
            return AddObservationRequestModelView(
                observationText = observationText,
                date = date,
                observationNextSteps = observationNextSteps,
                eyoList = eyoList,
                coel = coel,
                attachments = attachments,
                selectedChildrenIds = selectedChildrenIds,
                hideFromParent = hideFromParent,
                status = status,
                isDraft = isDraft,
                sendDirectly = sendDirectly,
                dmList = dmList,
                bt5List = bt5List,
                isCommentsEnabled = isCommentsEnabled
            )
        }
    }
}
