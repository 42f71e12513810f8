/*
 * Holds typed parameters for LoadAuthors, carrying the author search keyword.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.base.v2.Params

data class LoadAuthorsParams(
        val keyword: String = ""
) : Params
