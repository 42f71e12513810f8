/*
 * Child id and institution id for loading a child's registration info.
 */
package com.soldebex.domain.children.registration

import com.soldebex.domain.base.v2.Params

data class LoadRegistrationInfoParams(val childID: String, val institutionID: String) : Params
