/*
 * Age range bounds kept as strings; @Parcelize generates the Parcelable code.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AgeRange(
    val from: String = "",
    val to: String = ""
) : Parcelable
