/*
 * Carries the inspirationID that DeleteInspiration passes on to deleteInspiration.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

data class DeleteInspirationParams(val inspirationID: String) : Params
