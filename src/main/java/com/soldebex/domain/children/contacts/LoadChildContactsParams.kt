/*
 * Child id and page for loading a child's contacts. When page is omitted it defaults to 1.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params

data class LoadChildContactsParams(val childID: String, val page: Int = 1) : Params
