/*
 * Holds one permission row for a multi-type list adapter, where getItemType returns the type field
 * so the adapter can pick a layout per row. It is Parcelable so it can be passed in bundles or
 * intents. writeToParcel and the Parcel constructor must handle the five fields in the same order:
 * id, name, code, checked stored as 1 or 0, then type. Builder offers chained setters with the
 * same defaults as the constructor.
 */
package eu.soldebex.android.app.permissions.presentation

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

data class PermissionView(
    var id: String = "",
    var name: String = "",
    var code: String = "",
    var checked: Boolean = false,
    var type: Int = 0
) : MultiItemEntity, Parcelable {

    override fun getItemType(): Int {
        return type
    }

    /**
     * Reads fields in the order writeToParcel writes them. A null string becomes empty, and
     * checked is true only when the stored int is exactly 1.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(code)
        writeInt((if (checked) 1 else 0))
        writeInt(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PermissionView> = object : Parcelable.Creator<PermissionView> {
            override fun createFromParcel(source: Parcel): PermissionView = PermissionView(source)
            override fun newArray(size: Int): Array<PermissionView?> = arrayOfNulls(size)
        }
    }

    class Builder : IBuilder<PermissionView> {

        private var id: String = ""
        private var name: String = ""
        private var code: String = ""
        private var checked: Boolean = false
        private var type: Int = 0

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun code(code: String): Builder {
            this.code = code
            return this
        }

        fun checked(checked: Boolean): Builder {
            this.checked = checked
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        override fun build(): PermissionView {
            return PermissionView(id = id, name = name, code = code, checked = checked, type = type)
        }
    }
}
