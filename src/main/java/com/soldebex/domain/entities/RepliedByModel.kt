/*
 * The name and relation of whoever replied, made Parcelable through @Parcelize.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RepliedByModel(
    val name: String = "",
    val relation: Relation = Relation()
) : Parcelable
