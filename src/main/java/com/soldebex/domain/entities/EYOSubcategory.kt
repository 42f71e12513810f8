package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * color, observationType and the selection fields are filled in by the screens and use cases after
 * loading, so they are mutable.
 */
@Parcelize
data class EYOSubcategory(
    val id: String = "",
    val name: String = "",
    var ageBands: List<AgeBand> = emptyList(),
    var selectedNumber: Int = 0,
    var color: String = "",
    var postSelected: Boolean = false,
    var observationType: String = "",
    var note: String = "",
    var defaultAgeBandId: String = "",
    var progressViewMode: String = ""
) : Parcelable {

    // Pop-up lists show items by their string form.
    override fun toString() = name
}
