/*
 * Holds one observation record's details as an immutable value, with a Builder that starts from
 * empty defaults and a hand-written Parcelable pair that moves it between Android components. The
 * Builder's setters only store values and return the Builder, so calls can be chained in any order
 * before build() passes every stored field to the constructor. writeToParcel and the CREATOR
 * companion share one fixed field order: strings and longs go in directly, enums as their names,
 * booleans as 0 or 1, and each list as a size count followed by its elements. A change to one side
 * must be mirrored in the other.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * The last constructor parameter defaults to true, so callers that omit isCommentsEnabled get
 * comments enabled, the same as the Builder's default.
 */
data class ObservationDetailsModel(
    val id: String,
    val date: Long,
    val body: String,
    val originalBody: String,
    val nextSteps: String,
    val originalNextSteps: String,
    val type: Type,
    val status: Status,
    val postedByUser: ObservationPostedByModel,
    val createdByUser: ObservationCreatorModel,
    val children: List<InstituteChild>,
    val eyoCategories:List<EYOCategory>,
    val coelCategories:List<COELCategory>,
    val attachments:List<MediaModel>,
    val commentsCount:Int,
    val hideFromParent: Boolean,
    val dmCategories:List<EYOCategory>,
    val bt5Categories:List<EYOCategory>,
    val isCommentsEnabled:Boolean = true
) : Parcelable {

    /**
     * Constants cross a parcel by name and come back through valueOf, so the writer and the reader
     * must know the same constant names.
     */
    enum class Type{
        OBSERVATION,
        ASSESSMENT,
        TWO_YEARS_ASSESSMENT
    }

    enum class Status{
        PENDING,
        PUBLISHED,
        CHANGE_REQUESTED,
        OBSERVED
    }

    /**
     * Fields that are never set keep the defaults below, so build() on a fresh Builder yields an
     * OBSERVATION with PENDING status, empty strings, date 0, zero comments and empty lists.
     */
    class Builder : IBuilder<ObservationDetailsModel> {
        private var id: String = ""
        private var date: Long = 0L
        private var body: String = ""
        private var originalBody: String = ""
        private var nextSteps: String = ""
        private var originalNextSteps: String = ""
        private var type: Type = Type.OBSERVATION
        private var status: Status = Status.PENDING
        private var postedByUser: ObservationPostedByModel = ObservationPostedByModel()
        private var createdByUser: ObservationCreatorModel = ObservationCreatorModel()
        private var children: List<InstituteChild> = emptyList()
        private var eyoCategories:List<EYOCategory> = emptyList()
        /**
         * Stored under this spelling: coelCategories() sets it, and build() passes it in the
         * coelCategories position.
         */
        private var coelCateogries: List<COELCategory> = emptyList()
        private var attachments:List<MediaModel> = emptyList()
        private var commentsCount:Int = 0
        private var hideFromParent:Boolean = false
        private var dmCategories:List<EYOCategory> = emptyList()
        private var bt5Categories:List<EYOCategory> = emptyList()
        private var isCommentsEnabled: Boolean = true

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun body(body: String): Builder {
            this.body = body
            return this
        }


        fun originalBody(originalBody: String): Builder {
            this.originalBody = originalBody
            return this
        }

        fun nextSteps(nextSteps: String): Builder {
            this.nextSteps = nextSteps
            return this
        }

        fun originalNextSteps(nextSteps: String): Builder {
            this.originalNextSteps = nextSteps
            return this
        }

        fun type(type: Type): Builder {
            this.type = type
            return this
        }

        fun status(status: Status): Builder {
            this.status = status
            return this
        }

        fun postedUser(postedByUser: ObservationPostedByModel): Builder {
            this.postedByUser = postedByUser
            return this
        }

        fun createdUser(createdByUser: ObservationCreatorModel): Builder {
            this.createdByUser = createdByUser
            return this
        }

        /**
         * Stores the reference it is given, so later changes to a mutable list passed here show up
         * in models built afterwards.
         */
        fun childrens(children: List<InstituteChild>): Builder {
            this.children = children
            return this
        }

        fun eyoCategories(eyoCategories:List<EYOCategory>): Builder {
            this.eyoCategories = eyoCategories
            return this
        }

        fun dmCategories(dmCategories:List<EYOCategory>): Builder {
            this.dmCategories = dmCategories
            return this
        }

        fun bt5Categories(bt5Categories:List<EYOCategory>): Builder {
            this.bt5Categories = bt5Categories
            return this
        }

        fun coelCategories(coelCategories: List<COELCategory>): Builder {
            coelCateogries = coelCategories
            return this
        }

        fun attachments(attachments: List<MediaModel>): Builder{
            this.attachments = attachments
            return this
        }

        /**
         * Fills commentsCount as given, with no range check, so negative values pass through to
         * the model.
         */
        fun commentCount(commentsCount:Int): Builder{
            this.commentsCount = commentsCount
            return this
        }

        fun hideFromParent(hideFromParent:Boolean): Builder{
            this.hideFromParent = hideFromParent
            return this
        }

        fun isCommentsEnabled(isCommentsEnabled:Boolean): Builder{
            this.isCommentsEnabled = isCommentsEnabled
            return this
        }

        /**
         * with(this) only makes the builder the receiver. The arguments are positional, so their
         * order must match the constructor's parameter order exactly.
         */
        override fun build(): ObservationDetailsModel {
            return with(this) {
                ObservationDetailsModel(
                    id,
                    date,
                    body,
                    originalBody,
                    nextSteps,
                    originalNextSteps,
                    type,
                    status,
                    postedByUser,
                    createdByUser,
                    children,
                    eyoCategories,
                    coelCateogries,
                    attachments,
                    commentsCount,
                    hideFromParent,
                    dmCategories,
                    bt5Categories,
                    isCommentsEnabled
                )
            }
        }

    }

    /**
     * Returns 0 because none of the written contents is a special object such as a file
     * descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write must line up with the read at the same position in createFromParcel. Adding,
     * removing or reordering one write without its read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(date)
        parcel.writeString(body)
        parcel.writeString(originalBody)
        parcel.writeString(nextSteps)
        parcel.writeString(originalNextSteps)
        // Names rather than ordinals are written, so Status.PUBLISHED goes into the parcel as the
        // string PUBLISHED.
        parcel.writeString(type.name)
        parcel.writeString(status.name)
        // The nested users are written inline through their own writeToParcel, with no null marker
        // or class name. The reader must therefore call the matching CREATOR directly at this same
        // point.
        postedByUser.writeToParcel(parcel, flags)
        createdByUser.writeToParcel(parcel, flags)

        // Children go through writeParcelable, which also records each element's class name,
        // unlike the other lists. Two children give the int 2 followed by two class-tagged
        // entries.
        parcel.writeInt(children.size)
        children.forEach { parcel.writeParcelable(it, flags) }

        // Each category list is a count followed by that many inline entries, so an empty list
        // writes just 0.
        parcel.writeInt(eyoCategories.size)
        eyoCategories.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(coelCategories.size)
        coelCategories.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(attachments.size)
        attachments.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(commentsCount)
        // True is encoded as 1 and false as 0.
        parcel.writeInt(if (hideFromParent) 1 else 0)

        parcel.writeInt(dmCategories.size)
        dmCategories.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(bt5Categories.size)
        bt5Categories.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(if (isCommentsEnabled) 1 else 0)
    }

    /**
     * Named CREATOR because the Parcelable contract looks up a static field with that name to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ObservationDetailsModel> {
        /**
         * Covers the cast of the nullable children list to List<InstituteChild> in the constructor
         * call below.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ObservationDetailsModel {
            // The non-null assertions throw if a string slot reads back null. writeToParcel only
            // writes the non-null property values in these slots.
            val id = parcel.readString()!!
            val date = parcel.readLong()
            val body = parcel.readString()!!
            val originalBody = parcel.readString()!!
            val nextSteps = parcel.readString()!!
            val originalNextSteps = parcel.readString()!!
            // valueOf throws IllegalArgumentException when the stored name matches no constant.
            val type = Type.valueOf(parcel.readString()!!)
            val status = Status.valueOf(parcel.readString()!!)
            val postedByUser = ObservationPostedByModel.CREATOR.createFromParcel(parcel)
            val createdByUser = ObservationCreatorModel.CREATOR.createFromParcel(parcel)

            val childrenCount = parcel.readInt()
            // Entries are kept as read, even when the parcel holds a null child
            val children = mutableListOf<InstituteChild?>()
            repeat(childrenCount) {
                // readParcelable needs a class loader to resolve the class name that
                // writeParcelable stored. This uses the loader that loaded
                // ObservationDetailsModel.
                children.add(parcel.readParcelable(ObservationDetailsModel::class.java.classLoader))
            }

            // Each count drives repeat, so a count of 0 leaves the list empty and reads nothing
            // more for it.
            val eyoCount = parcel.readInt()
            val eyoCategories = mutableListOf<EYOCategory>()
            repeat(eyoCount) {
                eyoCategories.add(EYOCategory.CREATOR.createFromParcel(parcel))
            }

            val coelCount = parcel.readInt()
            val coelCategories = mutableListOf<COELCategory>()
            repeat(coelCount) {
                coelCategories.add(COELCategory.CREATOR.createFromParcel(parcel))
            }

            val attachmentsCount = parcel.readInt()
            val attachments = mutableListOf<MediaModel>()
            repeat(attachmentsCount) {
                attachments.add(MediaModel.CREATOR.createFromParcel(parcel))
            }

            // commentsCount and hideFromParent sit between the attachments and the dm categories,
            // matching the write order.
            val commentsCount = parcel.readInt()
            // Any non-zero int reads as true, so the 1 written for true comes back as true.
            val hideFromParent = parcel.readInt() != 0

            val dmCount = parcel.readInt()
            val dmCategories = mutableListOf<EYOCategory>()
            repeat(dmCount) {
                dmCategories.add(EYOCategory.CREATOR.createFromParcel(parcel))
            }

            val bt5Count = parcel.readInt()
            val bt5Categories = mutableListOf<EYOCategory>()
            repeat(bt5Count) {
                bt5Categories.add(EYOCategory.CREATOR.createFromParcel(parcel))
            }

            val isCommentsEnabled = parcel.readInt() != 0

            // Named arguments here, unlike the positional ones in Builder.build(), keep this call
            // correct if the constructor's parameters are reordered.
            return ObservationDetailsModel(
                id = id,
                date = date,
                body = body,
                originalBody = originalBody,
                nextSteps = nextSteps,
                originalNextSteps = originalNextSteps,
                type = type,
                status = status,
                postedByUser = postedByUser,
                createdByUser = createdByUser,
                children = children as List<InstituteChild>,
                eyoCategories = eyoCategories,
                coelCategories = coelCategories,
                attachments = attachments,
                commentsCount = commentsCount,
                hideFromParent = hideFromParent,
                dmCategories = dmCategories,
                bt5Categories = bt5Categories,
                isCommentsEnabled = isCommentsEnabled
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract asks.
         */
        override fun newArray(size: Int): Array<ObservationDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
