/*
 * Holds the name and avatar used to create a class, as v2 Params.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.v2.Params

data class CreateClassParams(val className: String, val avatar: String) : Params
