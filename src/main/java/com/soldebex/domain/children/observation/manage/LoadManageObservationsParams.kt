/*
 * Page number plus optional filters for managing observations. Every filter is nullable, and the
 * list filters can each hold several values.
 */
package com.soldebex.domain.children.observation.manage

import com.soldebex.domain.base.v2.Params

data class LoadManageObservationsParams(
    val page: Int,
    val type: String?,
    val status: String?,
    val author: List<String>?,
    val keyWorker: List<String>?,
    val classRoom: List<String>?,
    val childs: List<String>?
) : Params
