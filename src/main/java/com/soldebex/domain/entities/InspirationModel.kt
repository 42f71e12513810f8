/*
 * Holds one inspiration item as a data record, mostly read-only but with a few mutable flags, and
 * lets it be assembled step by step or flattened into an Android Parcel and rebuilt from one.
 * Equality and hashing look only at id, so copies that differ in likes, comments or flags still
 * count as the same item. The Builder keeps its own copy of each value and hands them all to the
 * constructor in build(). createFromParcel reads fields in exactly the order writeToParcel writes
 * them, so the two must always change together.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Most properties are val, but totalLikes, isLiked, isUpdating, canDelete, isSelected and
 * isDeleted are var, so they can be changed on a live instance without making a copy.
 */
data class InspirationModel(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val status: String = "",
    var totalLikes: Int = 0,
    var isLiked: Boolean = false,
    val coverImage: MediaModel = MediaModel(),
    val areas: List<EYOCategory> = emptyList(),
    val creator: AuthorModel = AuthorModel(),
    val tools: List<InspirationsTool> = emptyList(),
    val isCreator: Boolean = false,
    val ageRange: AgeRange = AgeRange(),
    val media: List<MediaModel> = emptyList(),
    val reportedByMe: Boolean = false,
    val linksInfo: AttachableLinkPreviewData? = null,
    val latestComments: List<CommentModel> = emptyList(),
    val createdAt: String = "",
    val createdAtMillis: Long = -1,
    val totalComments: Int = 0,
    var isUpdating: Boolean = false,
    var canDelete: Boolean = false,
    var isSelected: Boolean = false,
    var isDeleted: Boolean = false,
) : Parcelable {

    /**
     * Compares id alone, so a copy with a different totalLikes or isLiked is still equal and is
     * treated as the same element in sets, maps and list lookups.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is InspirationModel)
            other.id == this.id
        else
            false
    }

    /**
     * Hashes id alone, which matches equals: equal ids always give equal hashes.
     */
    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * Each private field starts at the same default as the matching constructor parameter, so any
     * setter that is never called leaves that default in place. Setters use apply to return the
     * builder for chaining. There is no setter for isUpdating, so every built model has it false.
     */
    class Builder : IBuilder<InspirationModel> {
        /**
         * Same -1 default as the constructor's createdAtMillis.
         */
        private var createdAtMillis: Long = -1
        private var totalComments: Int = 0
        private var createdAt: String = ""
        private var latestComments: List<CommentModel> = emptyList()
        private var linksInfo: AttachableLinkPreviewData? = null
        private var reportedByMe: Boolean = false
        private var media: List<MediaModel> = emptyList()
        private var ageRange: AgeRange = AgeRange()
        private var isCreator: Boolean = false
        private var tools: List<InspirationsTool> = emptyList()
        private var id: String = ""
        private var name: String = ""
        private var description: String = ""
        private var status: String = ""
        private var totalLikes: Int = 0
        private var isLiked: Boolean = false
        private var areas: List<EYOCategory> = emptyList()
        private var coverImage: MediaModel = MediaModel()
        private var creator: AuthorModel = AuthorModel()
        private var canDelete: Boolean = false
        private var isSelected: Boolean = false
        private var isDeleted: Boolean = false

        fun createdAtMillis(createdAtMillis: Long) = apply { this.createdAtMillis = createdAtMillis }

        fun totalComments(totalComments: Int) = apply { this.totalComments = totalComments }

        fun createdAt(createdAt: String) = apply { this.createdAt = createdAt }

        fun latestComments(latestComments: List<CommentModel>) = apply { this.latestComments = latestComments }

        fun linksInfo(linksInfo: AttachableLinkPreviewData?) = apply { this.linksInfo = linksInfo }

        fun reportedByMe(reportedByMe: Boolean) = apply { this.reportedByMe = reportedByMe }

        fun media(media: List<MediaModel>) = apply { this.media = media }

        fun ageRange(ageRange: AgeRange) = apply { this.ageRange = ageRange }

        fun isCreator(isCreator: Boolean) = apply { this.isCreator = isCreator }

        fun tools(tools: List<InspirationsTool>) = apply { this.tools = tools }

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun description(description: String) = apply { this.description = description }

        fun status(status: String) = apply { this.status = status }

        fun totalLikes(totalLikes: Int) = apply { this.totalLikes = totalLikes }

        fun isLiked(isLiked: Boolean) = apply { this.isLiked = isLiked }

        fun areas(areas: List<EYOCategory>) = apply { this.areas = areas }

        fun coverImage(coverImage: MediaModel) = apply { this.coverImage = coverImage }

        fun creator(creator: AuthorModel) = apply { this.creator = creator }

        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }

        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        fun isDeleted(isDeleted: Boolean) = apply { this.isDeleted = isDeleted }

        /**
         * Creates a new instance from the current field values on each call, so one builder can
         * produce several models; list arguments are stored as given.
         */
        override fun build(): InspirationModel {
            return InspirationModel(
                id = id,
                name = name,
                description = description,
                status = status,
                totalLikes = totalLikes,
                isLiked = isLiked,
                coverImage = coverImage,
                areas = areas,
                creator = creator,
                tools = tools,
                isCreator = isCreator,
                ageRange = ageRange,
                media = media,
                reportedByMe = reportedByMe,
                linksInfo = linksInfo,
                latestComments = latestComments,
                createdAt = createdAt,
                createdAtMillis = createdAtMillis,
                totalComments = totalComments,
                canDelete = canDelete,
                isSelected = isSelected,
                isDeleted = isDeleted,
            )
        }
    }

    companion object {
        /**
         * Filter option ids that mapType turns into request strings.
         */
        const val PUBLIC = 0
        const val INSTITUTION_LEVEL = 1
        const val PRIVATE = 2

        // Maps a filter option to the type value used in requests
        fun mapType(optionID: Int): String {
            // For example, 0 gives "all" and 2 gives "created_by_me". Both 1 (INSTITUTION_LEVEL)
            // and any unlisted id, such as 7, fall to the else branch and give
            // "institution_level".
            return when (optionID) {
                PUBLIC -> "all"
                PRIVATE -> "created_by_me"
                else -> "institution_level"
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<InspirationModel> {
            // Covers the unchecked casts of tools and latestComments when the model is built at
            // the end.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): InspirationModel {
                // The !! holds because writeToParcel writes these strings from non-null
                // properties.
                val id = parcel.readString()!!
                val name = parcel.readString()!!
                val description = parcel.readString()!!
                val status = parcel.readString()!!
                val totalLikes = parcel.readInt()
                // Booleans travel as ints; any nonzero value reads as true, and writeToParcel
                // writes 1 or 0.
                val isLiked = parcel.readInt() != 0
                // Read straight through MediaModel.CREATOR with no class marker, because
                // writeToParcel writes coverImage with its own writeToParcel rather than
                // writeParcelable.
                val coverImage = MediaModel.CREATOR.createFromParcel(parcel)
                // Each list is prefixed by its size, and exactly that many elements are read. A
                // count of 0 gives an empty list.
                val areasCount = parcel.readInt()
                val areas = ArrayList<EYOCategory>(areasCount).apply {
                    repeat(areasCount) {
                        add(EYOCategory.CREATOR.createFromParcel(parcel))
                    }
                }
                // Read with readParcelable because it was written with writeParcelable. That call
                // stores the class name, which is resolved with this class's loader.
                val creator = parcel.readParcelable<AuthorModel>(
                    InspirationModel::class.java.classLoader
                )!!
                val toolsCount = parcel.readInt()
                // Elements are typed nullable because readParcelable returns a nullable value; the
                // list is cast to List<InspirationsTool> when the model is built.
                val tools = ArrayList<InspirationsTool?>(toolsCount).apply {
                    repeat(toolsCount) {
                        add(parcel.readParcelable<InspirationsTool>(InspirationModel::class.java.classLoader))
                    }
                }
                val isCreator = parcel.readInt() != 0
                val ageRange =
                    parcel.readParcelable<AgeRange>(InspirationModel::class.java.classLoader)!!
                val mediaCount = parcel.readInt()
                val media = ArrayList<MediaModel>(mediaCount).apply {
                    repeat(mediaCount) {
                        add(MediaModel.CREATOR.createFromParcel(parcel))
                    }
                }
                val reportedByMe = parcel.readInt() != 0
                // No !! here, since linksInfo may be null; writeParcelable records a null, and it
                // reads back as null.
                val linksInfo =
                    parcel.readParcelable<AttachableLinkPreviewData>(InspirationModel::class.java.classLoader)
                val commentsCount = parcel.readInt()
                // readValue returns Any? and rebuilds each element from the type tag that
                // writeValue stored. The list is cast to List<CommentModel> when the model is
                // built.
                val latestComments = ArrayList<Any?>(commentsCount).apply {
                    repeat(commentsCount) {
                        add(parcel.readValue(InspirationModel::class.java.classLoader))
                    }
                }
                val createdAt = parcel.readString()!!
                val createdAtMillis = parcel.readLong()
                val totalComments = parcel.readInt()
                // isUpdating is carried through the parcel even though the Builder never sets it.
                val isUpdating = parcel.readInt() != 0
                val canDelete = parcel.readInt() != 0
                val isSelected = parcel.readInt() != 0
                val isDeleted = parcel.readInt() != 0

                return InspirationModel(
                    id = id,
                    name = name,
                    description = description,
                    status = status,
                    totalLikes = totalLikes,
                    isLiked = isLiked,
                    coverImage = coverImage,
                    areas = areas,
                    creator = creator,
                    tools = tools as List<InspirationsTool>,
                    isCreator = isCreator,
                    ageRange = ageRange,
                    media = media,
                    reportedByMe = reportedByMe,
                    linksInfo = linksInfo,
                    latestComments = latestComments as List<CommentModel>,
                    createdAt = createdAt,
                    createdAtMillis = createdAtMillis,
                    totalComments = totalComments,
                    isUpdating = isUpdating,
                    canDelete = canDelete,
                    isSelected = isSelected,
                    isDeleted = isDeleted,
                )
            }

            // Returns an array filled with nulls, which Parcel then fills when it reads typed
            // arrays.
            override fun newArray(size: Int): Array<InspirationModel?> = arrayOfNulls(size)
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in CREATOR.createFromParcel field for field.
     * Adding, removing or moving one write without the matching read shifts every later read onto
     * the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(status)
        dest.writeInt(totalLikes)
        dest.writeInt(if (isLiked) 1 else 0)
        // Written without a class marker, matching the direct MediaModel.CREATOR read.
        coverImage.writeToParcel(dest, flags)
        // The size is written first so the reader knows how many area entries follow.
        dest.writeInt(areas.size)
        areas.forEach { area ->
            area.writeToParcel(dest, flags)
        }
        // writeParcelable records the class name before the data, which readParcelable needs in
        // order to rebuild creator.
        dest.writeParcelable(creator, flags)
        dest.writeInt(tools.size)
        tools.forEach { tool ->
            dest.writeParcelable(tool, flags)
        }
        dest.writeInt(if (isCreator) 1 else 0)
        dest.writeParcelable(ageRange, flags)
        dest.writeInt(media.size)
        media.forEach { mediaItem ->
            mediaItem.writeToParcel(dest, flags)
        }
        dest.writeInt(if (reportedByMe) 1 else 0)
        // linksInfo may be null; writeParcelable handles that case so the read side gets null
        // back.
        dest.writeParcelable(linksInfo, flags)
        dest.writeInt(latestComments.size)
        // writeValue tags each comment with its type so readValue can rebuild it.
        latestComments.forEach { comment ->
            dest.writeValue(comment)
        }
        dest.writeString(createdAt)
        dest.writeLong(createdAtMillis)
        dest.writeInt(totalComments)
        // The last five fields are written after the timestamps and counts, in the same order
        // createFromParcel reads them.
        dest.writeInt(if (isUpdating) 1 else 0)
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isDeleted) 1 else 0)
    }
}
