package com.soldebex.domain.entities

/**
 * A group's settings as edited on the group settings screen; a null avatar means the photo was
 * removed.
 */
data class GroupsModel(
    val id: String = "",
    var name: String = "",
    var description: String = "",
    var avatar: String? = null,
    var staffRatio: Int = 0,
    val collaboratorsCount: Int = 0,
    val settings: GroupsSettings = GroupsSettings()
)
