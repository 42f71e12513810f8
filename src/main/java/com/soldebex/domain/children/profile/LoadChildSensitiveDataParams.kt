/*
 * Names the child whose sensitive data is loaded; the child id defaults to null.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.base.v2.Params

data class LoadChildSensitiveDataParams(val childId: String? = null) : Params
