/*
 * Holds one filter option's title, value and mutable checked flag.
 */
package eu.soldebex.android.app.search.filter

import java.io.Serializable

data class FilterModel(
    val title: String,
    val value: String,
    var isChecked: Boolean = false
) : Serializable
