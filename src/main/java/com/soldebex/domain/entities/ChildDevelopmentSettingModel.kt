package com.soldebex.domain.entities

/**
 * enabled is switched in place on screen and sent back with ChildDevelopmentSettingsRequestModel.
 */
data class ChildDevelopmentSettingModel(
    val id: String = "",
    val name: String = "",
    var enabled: Boolean = false
)
