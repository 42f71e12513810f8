package com.soldebex.domain.entities

/**
 * A person that statuses are reported for, named and pictured by these fields.
 */
interface ClassStatusEntityModel {
    val entityId: String
    val entityName: String
    val entityAvatar: String
}
