package com.soldebex.domain.children.profile

import com.soldebex.domain.base.v2.Params

/**
 * Load child profile usecase parameters.
 */
data class LoadChildProfileParams(val childId: String, val institutionID: String = "") :
    Params
