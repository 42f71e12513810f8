/*
 * Use-case parameters naming the e-mail address the password reset link is requested for.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.Params

data class RequestResetPasswordLinkParams(val email: String) : Params
