/*
 * Parcelable wrapper that carries a list of selected class children as one value; the list
 * defaults to empty.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import com.soldebex.domain.entities.ClassChild
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectedChildrenWrapper(
    val selectedChilds: List<ClassChild> = emptyList()
) : Parcelable
