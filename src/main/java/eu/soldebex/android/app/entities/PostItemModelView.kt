/*
 * Carries one post's display data, such as text, timing, recipients, media, counts and flags, and
 * lets Android pass it between components as a Parcel. The secondary constructor rebuilds an
 * instance by reading values in exactly the order writeToParcel writes them. CREATOR sends
 * unparceling to that constructor. Null reads fall back to the primary constructor's defaults,
 * except zoomMeeting, which may stay null.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.ZoomMeetingModel
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView

class PostItemModelView(
    var body: String = "",
    var originalBody: String = "",
    var dateTime: String = "",
    var dateTimeText: String = "",
    var recipients: List<RecipientView> = listOf(),
    var media: List<MediaModelView> = listOf(),
    var totalLikes: Int = 0,
    var totalComments: Int = 0,
    var seenByCount: Int = 0,
    var isEdited: Boolean = false,
    var editedBy: String = "",
    var zoomMeeting: ZoomMeetingModel? = null,
    var inspirationList: List<InspirationModelView> = listOf(),
    var isZoomMeeting: Boolean = false,
    var hasLogs: Boolean = false,
    var isCommentsEnabled: Boolean = true,
    var curriculumView: ChildJourneyModelView = ChildJourneyModelView()
) : Parcelable {

    /**
     * Starts from every default via this(), then overwrites each field in turn; reordering these
     * reads without mirroring writeToParcel shifts every later value.
     */
    constructor(source: Parcel) : this() {
        body = source.readString() ?: ""
        originalBody = source.readString() ?: ""
        dateTime = source.readString() ?: ""
        dateTimeText = source.readString() ?: ""
        // A null list comes back as an empty list, so recipients and media are never null after
        // unparceling.
        recipients = source.createTypedArrayList(RecipientView.CREATOR) ?: arrayListOf()
        media = source.createTypedArrayList(MediaModelView.CREATOR) ?: arrayListOf()
        totalLikes = source.readInt()
        totalComments = source.readInt()
        seenByCount = source.readInt()
        // Booleans travel as one byte: true becomes 1 and false becomes 0, so 1 reads back as true
        // and 0 as false.
        isEdited = source.readByte() > 0
        editedBy = source.readString() ?: ""
        // Left nullable because writeParcelable accepts a null zoomMeeting and it reads back as
        // null.
        zoomMeeting = source.readParcelable(ZoomMeetingModel::class.java.classLoader)
        inspirationList = source.createTypedArrayList(InspirationModelView.CREATOR) ?: arrayListOf()
        isZoomMeeting = source.readByte() > 0
        hasLogs = source.readByte() > 0
        isCommentsEnabled = source.readByte() > 0
        // A missing curriculum view becomes a fresh default instead of null.
        curriculumView = source.readParcelable(ChildJourneyModelView::class.java.classLoader) ?: ChildJourneyModelView()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(body)
        dest.writeString(originalBody)
        dest.writeString(dateTime)
        dest.writeString(dateTimeText)
        dest.writeTypedList(recipients)
        dest.writeTypedList(media)
        dest.writeInt(totalLikes)
        dest.writeInt(totalComments)
        dest.writeInt(seenByCount)
        dest.writeByte(if (isEdited) 1 else 0)
        dest.writeString(editedBy)
        dest.writeParcelable(zoomMeeting, flags)
        dest.writeTypedList(inspirationList)
        dest.writeByte(if (isZoomMeeting) 1 else 0)
        dest.writeByte(if (hasLogs) 1 else 0)
        dest.writeByte(if (isCommentsEnabled) 1 else 0)
        dest.writeParcelable(curriculumView, flags)
    }

    /**
     * Zero means the written contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostItemModelView> = object : Parcelable.Creator<PostItemModelView> {
            override fun createFromParcel(source: Parcel): PostItemModelView {
                return PostItemModelView(source)
            }

            // Slots start null for the Parcel machinery to fill.
            override fun newArray(size: Int): Array<PostItemModelView?> {
                return arrayOfNulls(size)
            }
        }
    }
}
