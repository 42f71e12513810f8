/*
 * Bottom menu entry: id and icon resources, a title, a mutable selection flag and an optional tag.
 */
package eu.soldebex.android.app.entities

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

data class BottomMenuItem(
    @IdRes val id: Int,
    val title: String,
    @DrawableRes val icon: Int,
    var isSelected: Boolean = false,
    val tag: Any? = null
)
