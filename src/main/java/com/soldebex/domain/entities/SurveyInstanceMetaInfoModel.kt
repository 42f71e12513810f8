/*
 * A Parcelable id and date of a survey instance; its string form is the date alone.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyInstanceMetaInfoModel(
    val id: String = "",
    val date: String = ""
) : Parcelable {
    override fun toString() = date
}
