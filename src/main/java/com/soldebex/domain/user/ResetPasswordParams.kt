/*
 * Carries the new password and the reset token into ResetPassword.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.Params

data class ResetPasswordParams(val password: String, val token: String) : Params
