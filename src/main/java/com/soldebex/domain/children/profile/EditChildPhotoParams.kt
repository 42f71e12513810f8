package com.soldebex.domain.children.profile

import com.soldebex.domain.base.v2.Params

/**
 * Edit-Child photo usecase parameters.
 */
data class EditChildPhotoParams(val childId: String, val photo: String) : Params
