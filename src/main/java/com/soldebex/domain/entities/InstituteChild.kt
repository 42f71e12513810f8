/*
 * A Parcelable child record with class, avatar, highlight range, age and selection flags, which
 * also serves as a child-development filter item. Instances come from Builder, from the primary
 * constructor, or from the Parcel constructor. The Parcel constructor reads the eleven fields in
 * the same order that writeToParcel writes them. Identity rests on id alone, because equals and
 * hashCode both use only it, so renaming or reselecting a child keeps it the same element in sets
 * and maps.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The JvmName annotations rename the property accessors to idValue, which leaves the JVM names
 * getId and setId free for the explicit methods below; without the annotations those methods would
 * clash with the generated accessors.
 */
data class InstituteChild(
		@get:JvmName("idValue") @set:JvmName("idValue") var id: String = "",
		var fullName: String = "",
		var avatar: String = "",
		var classModel: ClassModel = ClassModel(),
		var highlightStartIndex: Int = -1,
		var highlightEndIndex: Int = -1,
		var canDelete: Boolean = true,
		var ageInMonths: Int = -1,
		var isSelected: Boolean = false,
		var instituteID: String = "",
		var isPreSelected: Boolean = false): Parcelable, IChildDevelopmentFilterItem {

	constructor(source: Parcel) : this(
			source.readString() ?: "",
			source.readString() ?: "",
			source.readString() ?: "",
			source.readParcelable<ClassModel>(ClassModel::class.java.classLoader) ?: ClassModel(),
			source.readInt(),
			source.readInt(),
			source.readByte() != 0.toByte(),
			source.readInt(),
			source.readByte() != 0.toByte(),
			source.readString() ?: "",
			source.readByte() != 0.toByte()
	)

	fun getId() = id

	fun setId(id: String) {
		this.id = id
	}

	override fun equals(other: Any?): Boolean {
		return if (other != null && other is InstituteChild) {
			id == other.getId()
		} else false
	}

	override fun hashCode(): Int {
		return id.hashCode()
	}

	override fun toString(): String {
		return fullName
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(id)
		dest.writeString(fullName)
		dest.writeString(avatar)
		// The nested ClassModel is written as a Parcelable, and the Parcel constructor reads it
		// back with ClassModel's own class loader.
		dest.writeParcelable(classModel, 0)
		dest.writeInt(highlightStartIndex)
		dest.writeInt(highlightEndIndex)
		dest.writeByte(if (canDelete) 1 else 0)
		dest.writeInt(ageInMonths)
		dest.writeByte(if (isSelected) 1 else 0)
		dest.writeString(instituteID)
		dest.writeByte(if (isPreSelected) 1 else 0)
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<InstituteChild> {
		override fun createFromParcel(source: Parcel) = InstituteChild(source)

		override fun newArray(size: Int) = arrayOfNulls<InstituteChild>(size)
	}

	override fun getFilterItemId() = id

	/**
	 * The display name adds the class name in parentheses; for example, fullName Sam with class
	 * name 2B gives Sam (2B).
	 */
	override fun getFilterItemName()  = "$fullName (${classModel.name})"

	class Builder : IBuilder<InstituteChild> {
		private var id: String = ""
		private var fullName: String = ""
		private var avatar: String = ""
		private var classModel: ClassModel = ClassModel()
		private var canDelete: Boolean = true
		private var highlightStartIndex: Int = -1
		private var highlightEndIndex: Int = -1
		private var ageInMonths: Int = -1
		private var isSelected: Boolean = false
		private var instituteID: String = ""
		private var isPreSelected: Boolean = false

		fun id(id: String) = apply { this.id = id }
		fun fullName(fullName: String) = apply { this.fullName = fullName }
		fun avatar(avatar: String) = apply { this.avatar = avatar }
		fun classModel(classModel: ClassModel) = apply { this.classModel = classModel }
		fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
		fun highlightStartIndex(index: Int) = apply { this.highlightStartIndex = index }
		fun highlightEndIndex(index: Int) = apply { this.highlightEndIndex = index }
		fun ageInMonths(ageInMonths: Int) = apply { this.ageInMonths = ageInMonths }
		fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
		fun instituteID(instituteID: String) = apply { this.instituteID = instituteID }
		fun preSelected(isPreSelected: Boolean) = apply { this.isPreSelected = isPreSelected }
		/**
		 * build passes its arguments by position, so their order must match the primary
		 * constructor, where the highlight indices come before canDelete, unlike the field order
		 * in this Builder.
		 */
		override fun build() = InstituteChild(id, fullName, avatar, classModel, highlightStartIndex, highlightEndIndex, canDelete, ageInMonths, isSelected, instituteID, isPreSelected)
	}
}
