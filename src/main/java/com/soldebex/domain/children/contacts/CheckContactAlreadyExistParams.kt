/*
 * Carries a nullable email and phone number as use-case params.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params

data class CheckContactAlreadyExistParams(
    val email: String?,
    val phoneNumber: String?
) : Params
