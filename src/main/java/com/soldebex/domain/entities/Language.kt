/*
 * A mutable language entry with a display name, code, direction, flag images and a selection flag.
 */
package com.soldebex.domain.entities

data class Language(
    var id: Int = 0,
    var displayName: String = "",
    var code: String = "",
    var direction: String = "",
    var flagPng: String = "",
    var flagSvg: String = "",
    var isSelected: Boolean = false
)
