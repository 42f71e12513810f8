/*
 * Input for the tab build: a child id for permission checks, an optional tab to preselect, and
 * sensitive data gating the contact info tab.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildProfileTab
import com.soldebex.domain.entities.ChildrenSensitiveData

data class LoadChildProfileTabsParams(
    val childId: String,
    val selectedTab: ChildProfileTab?,
    val childrenSensitiveData: ChildrenSensitiveData
) : Params
