/*
 * Wraps a single link string as Params for use cases that take one.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.base.v2.Params

data class CheckLinkExpiredParams(val link: String) : Params
