/*
 * Carries a key, a value and a selected flag that Android can pass between components as a
 * Parcelable.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class UserSettingModel (var value: String = "", var key: String = "", var selected: Boolean = false): Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: value, key, selected. A null string
     * becomes an empty string, and selected is read back as a boxed value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readValue(Boolean::class.java.classLoader) as Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(key)
        parcel.writeValue(selected)}

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserSettingModel> {
        override fun createFromParcel(parcel: Parcel) = UserSettingModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UserSettingModel?>(size)
    }
}
