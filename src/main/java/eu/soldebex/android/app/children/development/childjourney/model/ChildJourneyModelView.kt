/*
 * Holds one child journey entry (its text, next steps, dates, category observations, media, tagged
 * children, creator and poster) as an Android Parcelable so it can be passed between screens.
 * Writing and reading work as a pair: writeToParcel emits fields in a fixed order and the Parcel
 * constructor consumes them in that same order. The CREATOR companion is how Android calls that
 * constructor, and it also holds the entry type and level constants. Builder assembles instances
 * with chained setters, and TestBuilder produces a fixed sample entry.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationPostedByModel
import eu.soldebex.android.app.entities.ClassChildView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so a no-argument instance has empty strings, empty lists, default
 * creator and poster models, not hidden, zero linked goals and comments enabled.
 */
class ChildJourneyModelView(var id: String = "",
                                 var type: String = "",
                                 var body: String = "",
                                 var originalBody: String = "",
                                 var nextSteps: String = "",
                                 var originalNextSteps: String = "",
                                 var date: String = "",
                                 var dateTimeText: String = "",
                                 var observationList: List<ObservationCategoryModelView> = listOf(),
                                 var mediaList: List<MediaModelView> = listOf(),
                                 var childrenList: List<ClassChildView> = listOf(),
                                 var observationCreator: ObservationCreatorModel = ObservationCreatorModel(),
                                 var observationPostedByModel: ObservationPostedByModel =
                                         ObservationPostedByModel(),
                                 var isHiddentFromParent: Boolean = false,
                                 var linkedGoals: Int = 0,
                                 var originalDate: String = "",
                                 var isCommentsEnabled: Boolean = true,
                                 var dateTime: String = "") :
        Parcelable {

    // isCommentsEnabled and dateTime are not parcelled and fall back to their defaults
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(ObservationCategoryModelView.CREATOR) ?: listOf(),
        parcel.createTypedArrayList(MediaModelView.CREATOR) ?: listOf(),
        parcel.createTypedArrayList(ClassChildView.CREATOR) ?: listOf(),
        parcel.readParcelable(ObservationCreatorModel::class.java.classLoader)
                ?: ObservationCreatorModel(),
        parcel.readParcelable(ObservationPostedByModel::class.java.classLoader)
                ?: ObservationPostedByModel(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString() ?: "")

    /**
     * The write order here is the read order in the Parcel constructor, so a new parcelled field
     * must go at the same position in both, or every later read picks up the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(body)
        parcel.writeString(originalBody)
        parcel.writeString(nextSteps)
        parcel.writeString(originalNextSteps)
        parcel.writeString(date)
        parcel.writeString(dateTimeText)
        // Each typed list is written as its size followed by its elements; on the read side a null
        // result from createTypedArrayList becomes an empty list.
        parcel.writeTypedList(observationList)
        parcel.writeTypedList(mediaList)
        parcel.writeTypedList(childrenList)
        // writeParcelable also records the class name, which readParcelable resolves with the
        // given class loader; a null read falls back to a fresh default model.
        parcel.writeParcelable(observationCreator, flags)
        parcel.writeParcelable(observationPostedByModel, flags)
        // The flag travels as a single byte, for example true becomes 1, and on reading 1 != 0
        // gives true again.
        parcel.writeByte(if (isHiddentFromParent) 1 else 0)
        parcel.writeInt(linkedGoals)
        parcel.writeString(originalDate)
    }

    /**
     * Returning 0 declares that no special contents such as file descriptors are flattened.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin expose it as the static CREATOR field that
     * Android looks up to rebuild instances. The constants live here so callers can reach them
     * through the class name.
     */
    companion object CREATOR : Parcelable.Creator<ChildJourneyModelView> {
        /**
         * The type strings are what the type field is matched against. For example, TestBuilder
         * sets OBSERVATION_TYPE.
         */
        const val OBSERVATION_TYPE = "observation"
        const val ASSESSMENT_TYPE = "assessment"
        const val TWO_YEAR_PROGRESS_TYPE = "two-years-assessment"
        const val CATEGORY_LEVEL = 0
        const val SUB_CATEGORY_LEVEL = 1
        /**
         * Delegates to the Parcel constructor, which reads the values in write order.
         */
        override fun createFromParcel(parcel: Parcel): ChildJourneyModelView {
            return ChildJourneyModelView(
                parcel
            )
        }

        /**
         * Parcel uses this when it needs an array of this type; every slot starts as null until it
         * is filled.
         */
        override fun newArray(size: Int): Array<ChildJourneyModelView?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fills only some fields: id "1", a body, a date, observation type, children and categories
     * taken from those classes' own test builders, and default creator and poster. Media, next
     * steps and the remaining fields keep their defaults.
     */
    class TestBuilder {
        fun build(): ChildJourneyModelView =
            Builder().id("1").body("Observation made by").childrenList(ClassChildView.TestBuilder
            .buildList()).date("12/12/1992 00:00:00")
                .observationList(ObservationCategoryModelView.TestBuilder().buildList()).observationCreator(ObservationCreatorModel.Builder().build()).observationPostedByModel(
                ObservationPostedByModel
                        .Builder().build()).type(ChildJourneyModelView
                        .OBSERVATION_TYPE).build()

        /**
         * Always returns a list holding exactly one sample entry.
         */
        fun buildList(): List<ChildJourneyModelView> = listOf(build())
    }

    /**
     * Mirrors each primary constructor parameter with the same default, so an untouched Builder
     * yields the same values as the no-argument constructor.
     */
    class Builder : IBuilder<ChildJourneyModelView> {
        private var isHiddentFromParent: Boolean = false
        private var linkedGoals: Int = 0
        private var id: String = ""
        private var type: String = ""
        private var body: String = ""
        private var originalBody: String = ""
        private var date: String = ""
        private var originalDate: String = ""
        private var nextSteps: String = ""
        private var originalNextSteps: String = ""
        private var observationList: List<ObservationCategoryModelView> = listOf()
        private var mediaList: List<MediaModelView> = listOf()
        private var childrenList: List<ClassChildView> = listOf()
        private var observationCreator: ObservationCreatorModel = ObservationCreatorModel()
        private var observationPostedByModel: ObservationPostedByModel = ObservationPostedByModel()
        private var dateTimeText: String = ""
        private var isCommentsEnabled: Boolean = true
        private var dateTime: String = ""

        /**
         * Each setter stores its value and returns this same builder through apply, which lets
         * calls chain in any order. A later call to the same setter overwrites the earlier value.
         */
        fun dateTime(dateTime: String): Builder = apply { this.dateTime = dateTime }

        fun id(id: String): Builder = apply { this.id = id }

        fun type(type: String): Builder = apply { this.type = type }

        fun body(body: String): Builder = apply { this.body = body }

        fun originalBody(originalBody: String): Builder = apply { this.originalBody = originalBody }

        fun date(date: String): Builder = apply { this.date = date }

        fun originalDate(originalDate: String): Builder = apply { this.originalDate = originalDate }

        fun observationList(observationList: List<ObservationCategoryModelView>): Builder =
            apply { this.observationList = observationList }

        fun childrenList(childrenList: List<ClassChildView>): Builder =
            apply { this.childrenList = childrenList }

        fun mediaList(mediaList: List<MediaModelView>): Builder =
            apply { this.mediaList = mediaList }

        fun observationCreator(observationCreator: ObservationCreatorModel): Builder =
            apply { this.observationCreator = observationCreator }

        fun observationPostedByModel(observationPostedByModel: ObservationPostedByModel): Builder =
            apply { this.observationPostedByModel = observationPostedByModel }

        fun nextSteps(nextSteps: String): Builder = apply { this.nextSteps = nextSteps }

        fun originalNextSteps(originalNextSteps: String): Builder =
            apply { this.originalNextSteps = originalNextSteps }

        fun dateTimeText(dateTimeText: String): Builder = apply { this.dateTimeText = dateTimeText }

        fun linkedGoals(linkedGoals: Int): Builder = apply { this.linkedGoals = linkedGoals }

        /**
         * The setter name differs from the field it sets; it writes isHiddentFromParent.
         */
        fun setHiddenFromParent(isHiddentFromParent: Boolean): Builder =
            apply { this.isHiddentFromParent = isHiddentFromParent }

        /**
         * The setter name is singular while the field is isCommentsEnabled.
         */
        fun isCommentEnabled(isCommentsEnabled: Boolean): Builder =
            apply { this.isCommentsEnabled = isCommentsEnabled }

        /**
         * Arguments are passed by position in the primary constructor's order. Because many
         * neighbouring parameters are Strings, swapping two of them would still compile but would
         * put values into the wrong fields.
         */
        override fun build(): ChildJourneyModelView {
            return ChildJourneyModelView(this.id,
                                                this.type,
                                                this.body,
                                                this.originalBody,
                                                this.nextSteps,
                                                this.originalNextSteps,
                                                this.date,
                                                this.dateTimeText,
                                                this.observationList,
                                                this.mediaList,
                                                this.childrenList,
                                                this.observationCreator,
                                                this.observationPostedByModel,
                                                this.isHiddentFromParent,
                                                this.linkedGoals,
                                                this.originalDate,
                                                this.isCommentsEnabled,
                                                this.dateTime)
        }
    }
}
