/*
 * A menu option with id, name and drawable id, which is -1 when unset.
 */
package eu.soldebex.android.app.entities

import androidx.annotation.DrawableRes

data class ListsOptionsModel(
    val optionID: Int = 0,
    val optionName: String = "",
    @DrawableRes val optionIconResID: Int = -1
)
