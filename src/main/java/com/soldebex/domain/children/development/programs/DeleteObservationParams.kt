/*
 * Holds the ID of the observation to delete. institutionID defaults to empty.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.Params

data class DeleteObservationParams(
        val observationID: String,
        val institutionID: String = "") : Params
