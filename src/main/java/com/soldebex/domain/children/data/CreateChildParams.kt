/*
 * Carries the AddChildRequest passed to the create and link use cases.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddChildRequest

data class CreateChildParams(
        val addChildRequest: AddChildRequest): Params
