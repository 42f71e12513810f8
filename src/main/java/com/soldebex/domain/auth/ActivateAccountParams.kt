/*
 * Holds the token, new password and terms flag for ActivateAccount.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.base.v2.Params

data class ActivateAccountParams(
        val token: String,
        val password: String,
        val termsAndPolicyAccepted: Int
): Params
