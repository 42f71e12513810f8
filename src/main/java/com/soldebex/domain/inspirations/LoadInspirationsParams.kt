/*
 * Holds the status filter and page number, while loadInspirations also takes an institute id.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

data class LoadInspirationsParams(val status: String, val pageNumber: Int) : Params
