/*
 * Wraps one CreateInspirationsRequest so it can be passed as v2 Params.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.CreateInspirationsRequest

data class CreateInspirationParams(val createInspirationsRequest: CreateInspirationsRequest) : Params
