/*
 * Room view with hand-written Parcelable code and a Builder. The parcel holds four strings, three
 * ints, a flag and then the staff list, a selection byte, two ints, and a flag and then the status
 * list; the Parcel constructor reads in exactly this order. It is a plain class, so equality is by
 * identity and isSelected can change in place.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status
import eu.soldebex.core.domain.entities.IBuilder

class ClassView(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val description: String = "",
    val numberOfChildren: Int = 0,
    val numberOfStaff: Int = 0,
    val collaboratorsCount: Int = 0,
    val staffList: List<ClassStaff>? = null,
    var isSelected: Boolean = false,
    val totalChildren: Int = 0,
    val totalChildrenCheckedIn: Int = 0,
    val status: List<Status>? = null
) : Parcelable {

    /**
     * Each list is read only after a non-zero flag byte, so null stays null. Null strings become
     * empty, and filterIsInstance drops any element of the status list that is not a Status.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readByte() != 0.toByte()) parcel.createTypedArrayList(ClassStaff.CREATOR) else null,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readByte() != 0.toByte()) parcel.readArrayList(Status::class.java.classLoader)?.filterIsInstance<Status>() else null
    )

    /**
     * Lists of rooms are shown joined by their names.
     */
    override fun toString(): String = name

    /**
     * Order must mirror the constructor: dropping numberOfStaff here would make collaboratorsCount
     * land in numberOfStaff on read and shift every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(description)
        parcel.writeInt(numberOfChildren)
        parcel.writeInt(numberOfStaff)
        parcel.writeInt(collaboratorsCount)
        // A leading flag tells a null staff list apart from an empty one.
        parcel.writeByte(if (staffList != null) 1 else 0)
        // The typed list is written without class names and read back with ClassStaff.CREATOR, so
        // only ClassStaff items fit here.
        staffList?.let { parcel.writeTypedList(it) }
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(totalChildren)
        parcel.writeInt(totalChildrenCheckedIn)
        parcel.writeByte(if (status != null) 1 else 0)
        // writeList stores each element with its class, matching readArrayList with the Status
        // class loader on read.
        status?.let { parcel.writeList(it) }
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android finds it as the static Parcelable factory.
     */
    companion object CREATOR : Parcelable.Creator<ClassView> {
        override fun createFromParcel(parcel: Parcel): ClassView = ClassView(parcel)

        override fun newArray(size: Int): Array<ClassView?> = arrayOfNulls(size)
    }

    /**
     * The Builder has no setters for totalChildren, totalChildrenCheckedIn or status, so built
     * rooms keep 0, 0 and null there.
     */
    class Builder : IBuilder<ClassView> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var description: String = ""
        private var numberOfChildren: Int = 0
        private var numberOfStaff: Int = 0
        private var collaboratorsCount: Int = 0
        private var staffList: List<ClassStaff>? = null
        private var isSelected: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun description(description: String) = apply { this.description = description }
        fun numberOfChildren(numberOfChildren: Int) = apply { this.numberOfChildren = numberOfChildren }
        fun numberOfStaff(numberOfStaff: Int) = apply { this.numberOfStaff = numberOfStaff }
        fun collaboratorsCount(collaboratorsCount: Int) = apply { this.collaboratorsCount = collaboratorsCount }
        fun staffList(staffList: List<ClassStaff>?) = apply { this.staffList = staffList }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = ClassView(
            id, name, avatar, description, numberOfChildren, numberOfStaff, collaboratorsCount, staffList, isSelected
        )
    }

    /**
     * Fixture with one room, id 1, and everything else at defaults.
     */
    class TestBuilder {
        companion object {
            fun buildList() = listOf(ClassView(id = "1", name = "Class"))
        }
    }
}
