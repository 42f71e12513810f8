/*
 * Child id, institution id and page number for loading one page of a child's journey.
 */
package com.soldebex.domain.children.development.childJourney

import com.soldebex.domain.base.v2.Params

data class LoadChildJourneyParams(val childID: String, val institutionID: String, val pageNumber: Int) : Params
