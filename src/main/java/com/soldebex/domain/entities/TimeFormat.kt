/*
 * A named time format pattern whose string form is just its name.
 */
package com.soldebex.domain.entities

data class TimeFormat(
    val name: String = "",
    val format: String = ""
) {
    override fun toString() = name
}
