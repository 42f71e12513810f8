/*
 * Parameters for a forgot-password request; email and mobile may each be null.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.Params

data class ForgotPasswordParams(val email: String? = null, val mobile: String? = null) : Params
