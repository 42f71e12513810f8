/*
 * A relation id and title, made Parcelable by @Parcelize, which generates the parcel code.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Relation(
    val id: String = "",
    val title: String = ""
) : Parcelable
