package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

/**
 * Callers name the page size pageSize, while LoadRelatedInspirations reads it as perPage.
 */
class LoadRelatedInspirationsParams(val inspirationID: String, val pageNumber: Int, pageSize: Int) : Params {
    val perPage = pageSize
}
