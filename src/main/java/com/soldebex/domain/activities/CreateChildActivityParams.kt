/*
 * Typed v2 arguments that wrap the request for creating a child activity.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.CreateChildActivityRequest

data class CreateChildActivityParams(val createChildRequest: CreateChildActivityRequest) : Params
