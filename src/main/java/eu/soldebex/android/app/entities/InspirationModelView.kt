/*
 * Holds one inspiration item for display: its text, like and comment counts, cover and media,
 * author, categories, tools, age range, link preview, recent comments and per-screen flags.
 * Instances are made by the Builder, or rebuilt from an Android Parcel through the nested CREATOR
 * companion. The parcel constructor must read values in the same order that writeToParcel writes
 * them, because a Parcel is an untyped stream of values. The type field is returned by
 * getItemType, so a multi-type list adapter can pick a row layout for each item.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.AgeRange
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationsTool

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so callers can name only the fields they need. The var fields can
 * be changed in place after creation, for example to toggle isLiked and adjust totalLikes without
 * building a new instance.
 */
class InspirationModelView(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val status: String = "",
    var totalLikes: Int = 0,
    var isLiked: Boolean = false,
    val coverImage: MediaModelView = MediaModelView(),
    val areas: List<EYOCategory> = emptyList(),
    val creator: AuthorModel = AuthorModel(),
    val tools: List<InspirationsTool> = emptyList(),
    val isCreator: Boolean = false,
    val ageRange: AgeRange = AgeRange(),
    val media: List<MediaModelView> = emptyList(),
    val reportedByMe: Boolean = false,
    val linksInfo: AttachableLinkPreviewData? = null,
    val latestComments: List<CommentModelView> = emptyList(),
    val formattedDate: String = "",
    val createdAtMillis: Long = -1L,
    val totalComments: Int = 0,
    var isUpdating: Boolean = false,
    var canDelete: Boolean = false,
    var isSelected: Boolean = false,
    var isDeleted: Boolean = false,
    var type: Int = 0,
) : MultiItemEntity, Parcelable {
    /**
     * Reads 23 values by position, in exactly the order writeToParcel wrote them, so a reordered
     * or missing read shifts every later value. Null strings and lists fall back to empty
     * defaults, and any non-zero byte counts as true. linksInfo stays null when null was written.
     * type is not in the parcel, so a restored instance takes its default 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(MediaModelView::class.java.classLoader) ?: MediaModelView(),
        parcel.createTypedArrayList(EYOCategory.PARCELABLE_CREATOR) ?: emptyList(),
        parcel.readParcelable(AuthorModel::class.java.classLoader) ?: AuthorModel(),
        parcel.createTypedArrayList(InspirationsTool.CREATOR) ?: emptyList(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(AgeRange::class.java.classLoader) ?: AgeRange(),
        parcel.createTypedArrayList(MediaModelView.CREATOR) ?: emptyList(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(AttachableLinkPreviewData::class.java.classLoader),
        parcel.createTypedArrayList(CommentModelView.CREATOR) ?: emptyList(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Writes each boolean as one byte, 1 or 0, and nested objects with writeParcelable or
     * writeTypedList, to match the reads in the parcel constructor. Adding a field needs a write
     * here and a read at the same position there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(status)
        parcel.writeInt(totalLikes)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeParcelable(coverImage, flags)
        parcel.writeTypedList(areas)
        parcel.writeParcelable(creator, flags)
        parcel.writeTypedList(tools)
        parcel.writeByte(if (isCreator) 1 else 0)
        parcel.writeParcelable(ageRange, flags)
        parcel.writeTypedList(media)
        parcel.writeByte(if (reportedByMe) 1 else 0)
        parcel.writeParcelable(linksInfo, flags)
        parcel.writeTypedList(latestComments)
        parcel.writeString(formattedDate)
        parcel.writeLong(createdAtMillis)
        parcel.writeInt(totalComments)
        parcel.writeByte(if (isUpdating) 1 else 0)
        parcel.writeByte(if (canDelete) 1 else 0)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isDeleted) 1 else 0)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks for this creator under the name CREATOR when it restores a
     * Parcelable. The companion also holds the item type constants.
     */
    companion object CREATOR : Parcelable.Creator<InspirationModelView> {
        /**
         * These are values for type, which getItemType returns, and the default type of 0 equals
         * ITEM_WITH_IMAGE.
         */
        const val ITEM_WITH_IMAGE = 0
        const val ITEM_WITHOUT_IMAGE = 1

        override fun createFromParcel(parcel: Parcel): InspirationModelView {
            return InspirationModelView(parcel)
        }

        /**
         * The framework uses this to allocate an array of the given size, with every slot null.
         */
        override fun newArray(size: Int): Array<InspirationModelView?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The multi-item list adapter uses this value to choose the view type of each row.
     */
    override fun getItemType(): Int {
        return type
    }

    /**
     * The Builder collects fields through chained setters, each of which returns this builder via
     * apply, and build() then creates the view. Its defaults match the constructor defaults. It
     * has no setters for isUpdating or type, so every built instance starts with false and 0 for
     * those.
     */
    class Builder : IBuilder<InspirationModelView> {

        private var id = ""
        private var name = ""
        private var description = ""
        private var status = ""
        private var totalLikes = 0
        private var isLiked = false
        private var coverImage: MediaModelView = MediaModelView()
        private var areas: List<EYOCategory> = emptyList()
        private var creator: AuthorModel = AuthorModel()
        private var tools: List<InspirationsTool> = emptyList()
        private var isCreator = false
        private var ageRange: AgeRange = AgeRange()
        private var media: List<MediaModelView> = emptyList()
        private var reportedByMe = false
        private var linksInfo: AttachableLinkPreviewData? = null
        private var latestComments: List<CommentModelView> = emptyList()
        private var formattedDate: String = ""
        /**
         * Like the constructor, the builder uses -1 as its default here.
         */
        private var createdAtMillis: Long = -1L
        private var totalComments: Int = 0
        private var canDelete: Boolean = false
        private var isSelected: Boolean = false
        private var isDeleted: Boolean = false

        fun createdAtMillis(createdAtMillis: Long) =
            apply { this.createdAtMillis = createdAtMillis }

        fun totalComments(totalComments: Int) =
            apply { this.totalComments = totalComments }

        fun formattedDate(formattedDate: String) =
            apply { this.formattedDate = formattedDate }

        fun latestComments(latestComments: List<CommentModelView>) =
            apply { this.latestComments = latestComments }

        fun linksInfo(linksInfo: AttachableLinkPreviewData?) =
            apply { this.linksInfo = linksInfo }

        fun reportedByMe(reportedByMe: Boolean) =
            apply { this.reportedByMe = reportedByMe }

        fun media(media: List<MediaModelView>) =
            apply { this.media = media }

        fun ageRange(ageRange: AgeRange) =
            apply { this.ageRange = ageRange }

        fun isCreator(isCreator: Boolean) =
            apply { this.isCreator = isCreator }

        fun tools(tools: List<InspirationsTool>) =
            apply { this.tools = tools }

        fun id(id: String) =
            apply { this.id = id }

        fun name(name: String) =
            apply { this.name = name }

        fun description(description: String) =
            apply { this.description = description }

        fun status(status: String) =
            apply { this.status = status }

        fun totalLikes(totalLikes: Int) =
            apply { this.totalLikes = totalLikes }

        fun isLiked(isLiked: Boolean) =
            apply { this.isLiked = isLiked }

        fun areas(areas: List<EYOCategory>) =
            apply { this.areas = areas }

        fun coverImage(coverImage: MediaModelView) =
            apply { this.coverImage = coverImage }

        fun creator(creator: AuthorModel) =
            apply { this.creator = creator }

        fun canDelete(canDelete: Boolean) =
            apply { this.canDelete = canDelete }

        fun isSelected(isSelected: Boolean) =
            apply { this.isSelected = isSelected }

        fun isDeleted(isDeleted: Boolean) =
            apply { this.isDeleted = isDeleted }

        /**
         * Arguments are passed by name, so their order here does not need to match the
         * constructor. Each call creates a new instance from the builder's current values, so one
         * builder can produce several instances, and those instances share the same list
         * references.
         */
        override fun build(): InspirationModelView {
            return InspirationModelView(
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
                formattedDate = formattedDate,
                createdAtMillis = createdAtMillis,
                totalComments = totalComments,
                canDelete = canDelete,
                isSelected = isSelected,
                isDeleted = isDeleted,
            )
        }
    }
}
