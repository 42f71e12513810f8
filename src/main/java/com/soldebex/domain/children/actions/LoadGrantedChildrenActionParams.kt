/*
 * Carries the child whose granted actions are loaded.
 */
package com.soldebex.domain.children.actions

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildModel

data class LoadGrantedChildrenActionParams(val child: ChildModel) : Params
