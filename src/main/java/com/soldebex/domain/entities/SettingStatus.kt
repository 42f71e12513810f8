/*
 * A setting toggle whose value and isEnabled are vars that can change in place.
 */
package com.soldebex.domain.entities

data class SettingStatus(
    val name: String = "",
    val key: String = "",
    val relatedKey: String = "",
    var value: Boolean = false,
    val hint: String = "",
    var isEnabled: Boolean = true
)
