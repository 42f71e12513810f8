/*
 * A Parcelable tool entry with an id, name, type and two flags, created directly, through Builder,
 * or from a Parcel that writeToParcel filled. Equality and hashing use only id and name, so
 * changing isNew, isSelected or type never changes an entry's identity. The Parcel constructor
 * must read the fields in exactly the order that writeToParcel writes them.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class InspirationsTool(val id: String = "",
                            val name: String = "",
                            var type: Int = TYPE_EXIST,
                            var isNew: Boolean = false,
                            var isSelected: Boolean = false
) : Parcelable {
	/**
	 * A null from readString falls back to an empty string, and each boolean is decoded from a
	 * byte where any nonzero value means true.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString() ?: "",
			parcel.readString() ?: "",
			parcel.readInt(),
			parcel.readByte() != 0.toByte(),
			parcel.readByte() != 0.toByte()) {
	}

	override fun equals(other: Any?): Boolean {
		return if (other is InspirationsTool) {
			other.id + other.name == id + name
		} else {
			false
		}

	}

	override fun toString(): String {
		return name
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + name.hashCode()
		return result
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(name)
		parcel.writeInt(type)
		parcel.writeByte(if (isNew) 1 else 0)
		parcel.writeByte(if (isSelected) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The companion is named CREATOR so Android can find it by that name when unparcelling, and it
	 * also holds the type constants.
	 */
	companion object CREATOR : Parcelable.Creator<InspirationsTool> {
		const val TYPE_ADD_NEW = 1
		const val TYPE_EXIST = 2
		override fun createFromParcel(parcel: Parcel): InspirationsTool {
			return InspirationsTool(parcel)
		}

		override fun newArray(size: Int): Array<InspirationsTool?> {
			return arrayOfNulls(size)
		}
	}

	class Builder : IBuilder<InspirationsTool> {
		private var id: String = ""
		private var name: String = ""
		private var isNew: Boolean = false
		private var isSelected: Boolean = false

		fun id(id: String) = apply { this.id = id }
		fun name(name: String) = apply { this.name = name }
		fun isNew(isNew: Boolean) = apply { this.isNew = isNew }
		fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

		/**
		 * Builder has no type setter, so every instance it builds gets the default type
		 * TYPE_EXIST.
		 */
		override fun build() = InspirationsTool(id, name, isNew = isNew, isSelected = isSelected)
	}
}
