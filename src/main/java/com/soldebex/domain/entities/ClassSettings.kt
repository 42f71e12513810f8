package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

/**
 * The status types a class records (statuses), what parents may see (canSee) and the other class
 * options; each entry is switched on or off through its value.
 */
@Parcelize
@TypeParceler<SettingStatus, SettingStatusParceler>
data class ClassSettings(
    val statuses: List<SettingStatus> = emptyList(),
    val canSee: List<SettingStatus> = emptyList(),
    val others: List<SettingStatus> = emptyList()
) : Parcelable

/**
 * SettingStatus is not Parcelable itself, so its fields are written here one by one.
 */
private object SettingStatusParceler : Parceler<SettingStatus> {
    override fun create(parcel: Parcel): SettingStatus = SettingStatus(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readInt() != 0
    )

    override fun SettingStatus.write(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(relatedKey)
        parcel.writeInt(if (value) 1 else 0)
        parcel.writeString(hint)
        parcel.writeInt(if (isEnabled) 1 else 0)
    }
}
