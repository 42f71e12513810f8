/*
 * Carries the child id, unapproved-permissions count and per-section hidden flags that
 * LoadChildAboutMenu reads.
 */
package com.soldebex.domain.children.about

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildrenSensitiveData

data class LoadChildAboutMenuParams(
    val childId: String,
    val unApprovedPermissionsCount: Int,
    val childrenSensitiveData: ChildrenSensitiveData
) : Params
