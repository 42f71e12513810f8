/*
 * Carries a delete-vacations request model to a use case as its Params.
 */
package com.soldebex.domain.children

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.DeleteVacationsRequestModel

data class CancelVacationParams(
        val deleteVacationsRequestModel: DeleteVacationsRequestModel
) : Params
