/*
 * Holds one profile menu entry; hasIcon treats an icon of -1 as absent and is fixed at its first
 * read.
 */
package com.soldebex.domain.entities

data class ChildProfileMenuItem(val id: Int, val name: String, val count: Int = 0, var icon: Int = -1, var isSelected: Boolean = false) {
    val hasIcon: Boolean by lazy {
        icon != -1
    }
}
